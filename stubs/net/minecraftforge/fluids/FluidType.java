// Stand-in for Forge's FluidType, with the client extensions that initializeClient hands out.
package net.minecraftforge.fluids;

import java.util.function.Consumer;

import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

public class FluidType {
    private IClientFluidTypeExtensions clientExtensions;

    /**
     * The properties are ignored, unlike Forge, which reads density, temperature and other
     * settings from them.
     */
    public FluidType(Properties properties) {
        initializeClient(extensions -> this.clientExtensions = extensions);
    }

    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) { }

    public IClientFluidTypeExtensions getRenderPropertiesInternal() {
        return clientExtensions == null ? IClientFluidTypeExtensions.DEFAULT : clientExtensions;
    }

    public static final class Properties {
        private Properties() { }

        public static Properties create() { return new Properties(); }
    }
}
