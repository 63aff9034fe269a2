/*
 * Records each HttpTexture's ResourceLocation when it is constructed; when a downloaded image
 * reaches the load callback, that location and the image are passed to
 * SkinColorCache.analyzeAndCache. The shared map links the two hooks.
 */
package com.example.weathering.mixin;

import com.example.weathering.client.SkinColorCache;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HttpTexture.class)
public abstract class PlayerSkinTextureMixin {

    /**
     * Weak keys let entries go once a texture is no longer referenced elsewhere; the synchronized
     * wrapper serializes put and get.
     */
    @Unique
    private static final Map<HttpTexture, ResourceLocation> TEXTURE_LOCATIONS = Collections.synchronizedMap(new WeakHashMap<>());

    // Intercept constructor to auto-track the instance and its bound resource location
    @Inject(method = "<init>", at = @At("RETURN"))
    private void onInit(File cacheFile, String url, ResourceLocation location, boolean processData, Runnable onDownloaded, CallbackInfo ci) {
        TEXTURE_LOCATIONS.put((HttpTexture) (Object) this, location);
    }

    // Intercept downloaded image load callback
    @Inject(method = {"loadCallback", "m_118047_", "m_118046_"}, at = @At("HEAD"), require = 0)
    private void onSkinLoaded(NativeImage image, CallbackInfo ci) {
        ResourceLocation loc = TEXTURE_LOCATIONS.get((HttpTexture) (Object) this);
        // A texture with no recorded location is skipped without analysis.
        if (loc != null) {
            SkinColorCache.analyzeAndCache(loc, image);
        }
    }
}
