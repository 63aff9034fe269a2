/*
 * Writes a temporary folder resource pack with dirt stage masks, a blood mask, and files that must
 * be ignored, then reloads resources and checks the masks the renderer collected. Then it deletes
 * the pack, reloads again, and checks the fallback to the mod's own masks. The pack folder is
 * passed through a system property that must be set before the first reload.
 */
package com.example.weathering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.example.weathering.client.WeatheringFeatureRenderer;

import standin.launch.InGame;

/** The masks loaded on a resource reload, from the mod and from folder packs. */
class MaskReloadTest {
    @Test
    void packMasksGroupedOnReload() { InGame.run(getClass(), "Packs"); }

    /**
     * Namespace and path prefix, stripped from stage names to keep the expected lists short.
     */
    static final String NS = "skin_weathering:textures/entity/";

    /** Every dirt group's four stages, group after group. */
    static List<String> stages() {
        // Each group is flattened into its stages 1 to 4 in order, so n groups give 4n entries.
        return WeatheringFeatureRenderer.DIRT_MASK_GROUPS.stream()
                .flatMap(g -> Stream.of(1, 2, 3, 4).map(s -> g.getStage(s).toString().replace(NS, ""))).toList();
    }

    public static class Packs implements InGame.Check {
        @Override
        public void run() throws Exception {
            Path packs = Files.createTempDirectory("resourcepacks");
            // Set before reload, so the pack folder is scanned on that reload.
            System.setProperty("standin.resourcepacks", packs.toString());
            Path pack = packs.resolve("grime/assets");
            // rocky gets stages 3 and 1 and moss gets stage 2. The .txt file must not count as a
            // mask, the splat adds one blood mask, and the file under another namespace must be
            // skipped.
            for (String file : List.of("skin_weathering/textures/entity/textures_dirt/rocky/rocky_stage-3.png",
                    "skin_weathering/textures/entity/textures_dirt/rocky/rocky_stage-1.png",
                    "skin_weathering/textures/entity/textures_dirt/moss/stage-2.png",
                    "skin_weathering/textures/entity/textures_dirt/moss/stage-2.txt",
                    "skin_weathering/textures/entity/textures_blood/splat/b.png",
                    "other/textures/entity/textures_dirt/x/stage-1.png")) {
                Files.createDirectories(pack.resolve(file).getParent());
                Files.write(pack.resolve(file), new byte[] {1});
            }
            Play.run("reload");
            // Sorted by folder; moss has no stage 1 (white), rocky has no stage 2 and 4 (the stage below).
            assertEquals(List.of("minecraft:textures/misc/white.png", "textures_dirt/moss/stage-2.png", "textures_dirt/moss/stage-2.png", "textures_dirt/moss/stage-2.png",
                    "textures_dirt/rocky/rocky_stage-1.png", "textures_dirt/rocky/rocky_stage-1.png", "textures_dirt/rocky/rocky_stage-3.png", "textures_dirt/rocky/rocky_stage-3.png"), stages());
            // Sorted before comparing, so the check does not depend on the order of the
            // collection.
            assertEquals(List.of(NS + "textures_blood/blood_mask.png", NS + "textures_blood/splat/b.png"),
                    WeatheringFeatureRenderer.BLOOD_MASKS.stream().map(Object::toString).sorted().toList());

            try (Stream<Path> files = Files.walk(packs)) {
                // Reverse order deletes files before their folders, because a folder must be empty
                // before it can be deleted.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            Play.run("reload");
            // No stage folders: the mod's own flat mask makes the one group.
            assertEquals(List.of("textures_dirt/dirt_mask.png", "textures_dirt/dirt_mask.png", "textures_dirt/dirt_mask.png", "textures_dirt/dirt_mask.png"), stages());
            // With the pack gone, only the mod's built-in blood mask remains.
            assertEquals(List.of(NS + "textures_blood/blood_mask.png"), WeatheringFeatureRenderer.BLOOD_MASKS.stream().map(Object::toString).toList());
        }
    }
}
