// Stand-in for ModLoader (NeoForge FML): loads the given mod classes on one side and runs the loading events.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Pattern;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static boolean loaded;

    public static synchronized IEventBus load(Dist dist, Class<?>... classes) {
        if (loaded) {
            throw new IllegalStateException("Mods are already loaded in this JVM");
        }
        loaded = true;
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            if (!declared(type.getClassLoader(), mod.value())) {
                throw new IllegalStateException("Mod " + mod.value() + " of " + type.getName() + " is not declared in META-INF/neoforge.mods.toml");
            }
            if (Arrays.asList(mod.dist()).contains(dist)) {
                construct(type, modBus, dist);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // The modid attribute is ignored, so every annotated class whose sides include this
            // one is registered, while NeoForge ties each subscriber to its mod.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        // Only these four registries get a RegisterEvent, unlike NeoForge, which posts one for
        // every registry.
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
        }
        return modBus;
    }

    private static boolean declared(ClassLoader loader, String modId) {
        Pattern entry = Pattern.compile("modId\\s*=\\s*\"" + Pattern.quote(modId) + "\"");
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    if (entry.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8)).find()) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void construct(Class<?> type, IEventBus modBus, Dist dist) {
        Constructor<?>[] constructors = type.getConstructors();
        if (constructors.length != 1) {
            throw new IllegalStateException(type.getName() + " needs exactly one public constructor");
        }
        Class<?>[] params = constructors[0].getParameterTypes();
        Object[] args = new Object[params.length];
        // Only IEventBus and Dist parameters are filled, while NeoForge also passes a
        // ModContainer, which this stub rejects.
        for (int i = 0; i < params.length; i++) {
            if (params[i] == IEventBus.class) {
                args[i] = modBus;
            } else if (params[i] == Dist.class) {
                args[i] = dist;
            } else {
                throw new IllegalStateException(type.getName() + " constructor takes an unsupported " + params[i].getName());
            }
        }
        try {
            constructors[0].newInstance(args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            throw new IllegalStateException("Failed to construct " + type.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + type.getName(), e);
        }
    }
}
