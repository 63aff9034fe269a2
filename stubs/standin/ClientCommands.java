// Stand-in host (not Minecraft): the console commands of the client: camera, drawing, skins, the
// resource reload and the mod's config screen.
package standin;

import java.io.File;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

final class ClientCommands {
    static final int FULL_BRIGHT = 15728880;

    private ClientCommands() {}

    static void register(Map<String, Console.Action> actions) {
        actions.put("view", a -> Minecraft.m_91087_().f_91066_.cameraType = a[0].equals("first") ? CameraType.FIRST_PERSON : CameraType.THIRD_PERSON_BACK);
        actions.put("render", a -> render(clientCopy(Console.target(a, 0))));
        actions.put("hand", a -> {
            AbstractClientPlayer local = Minecraft.m_91087_().f_91074_;
            PlayerRenderer renderer = (PlayerRenderer) Host.SKIN_RENDERERS.get(local.m_108564_());
            renderer.m_117770_(new PoseStack(), new Recorder(), FULL_BRIGHT, local);
            renderer.m_117813_(new PoseStack(), new Recorder(), FULL_BRIGHT, local);
        });
        actions.put("skin", a -> {
            AbstractClientPlayer local = Minecraft.m_91087_().f_91074_;
            File png = new File(a[0]);
            ResourceLocation location = new ResourceLocation("minecraft", "skins/" + png.getName().toLowerCase().replaceAll("[^a-z0-9._-]", "_"));
            new HttpTexture(png, png.toURI().toString(), location, true, () -> {
                local.skinTexture = location;
                local.modelName = a.length > 1 && a[1].equals("slim") ? "slim" : "default";
            }).load();
            Host.FEEDBACK.add("Skin " + location + " (" + local.modelName + ")");
        });
        actions.put("reload", a -> Host.reloadResources());
        actions.put("config", ClientCommands::config);
    }

    /**
     * No arguments: the mod list's Config button (the mod's registered factory, with the mod list as the
     * parent screen). Then on the open config screen: set an option, save and close, or cancel and close.
     */
    static void config(String[] a) {
        Minecraft mc = Minecraft.m_91087_();
        if (a.length == 0) {
            mc.screen = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                    .orElseThrow(() -> new IllegalStateException("No config screen registered"))
                    .screenFunction().apply(mc, new Screen(Component.m_237113_("Mods")));
        } else {
            // A plain screen is ruled out first, so ClothConfigScreen is not loaded when Cloth Config is left out.
            if (mc.screen == null || mc.screen.getClass() == Screen.class || !(mc.screen instanceof ClothConfigScreen screen)) {
                throw new IllegalStateException("No config screen open");
            }
            if (a[0].equals("set") && a.length == 3) {
                AbstractConfigListEntry<?> entry = screen.entry(a[1]);
                entry.setValue(a[2]);
                Report.line(entry.describe());
                return;
            }
            if (a[0].equals("save")) screen.saveAll();
            else if (!a[0].equals("cancel")) throw new IllegalArgumentException("Usage: config [set <option> <value> | save | cancel]");
            mc.screen = screen.getParent();
        }
        mc.screen.describe().forEach(Report::line);
    }

    /** The client's copy of a server entity. */
    static LivingEntity clientCopy(LivingEntity entity) {
        return (LivingEntity) Minecraft.m_91087_().f_91073_.m_6815_(entity.m_19879_());
    }

    /** Draws one frame of the entity with its renderer, as the game's entity render dispatcher does. */
    @SuppressWarnings("unchecked")
    static void render(LivingEntity entity) {
        LivingEntityRenderer<LivingEntity, ?> renderer = (LivingEntityRenderer<LivingEntity, ?>) (entity instanceof AbstractClientPlayer player
                ? Host.SKIN_RENDERERS.get(player.m_108564_()) : Host.RENDERERS.get(entity.type));
        if (renderer == null) throw new IllegalArgumentException("No renderer for " + entity);
        PoseStack poseStack = new PoseStack();
        renderer.m_7392_(entity, entity.yRot, 0.0f, poseStack, new Recorder(), FULL_BRIGHT);
    }
}
