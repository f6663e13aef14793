// Stand-in for Forge's FluidType, with the client extensions that initializeClient hands out.
package net.minecraftforge.fluids;

import java.util.function.Consumer;

import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

public class FluidType {
    private final Properties properties;
    private IClientFluidTypeExtensions clientExtensions;

    public FluidType(Properties properties) {
        this.properties = properties;
        initializeClient(extensions -> this.clientExtensions = extensions);
    }

    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) { }

    public IClientFluidTypeExtensions getRenderPropertiesInternal() {
        return clientExtensions == null ? IClientFluidTypeExtensions.DEFAULT : clientExtensions;
    }

    public String getDescriptionId() { return properties.descriptionId; }

    public static final class Properties {
        private String descriptionId = "fluid_type.unnamed";

        private Properties() { }

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String descriptionId) { this.descriptionId = descriptionId; return this; }
    }
}
