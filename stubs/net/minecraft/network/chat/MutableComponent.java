// Stand-in for Minecraft's MutableComponent: text (a translation key with %s arguments, or a
// literal) and its siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Components here carry text, arguments and siblings but no style; getString fills %s and %n$s
 * from the arguments through this stub's Language map.
 */
public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * The ChatFormatting argument is ignored and nothing is styled, since this stub keeps no
     * style.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (!translatable) {
            out.append(text);
        } else {
            Matcher m = ARG.matcher(Language.getOrDefault(text));
            int next = 0;
            while (m.find()) {
                if (m.group().equals("%%")) { m.appendReplacement(out, "%"); continue; }
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                m.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
            }
            m.appendTail(out);
        }
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override public String toString() { return getString(); }
}
