/*
 * Builds a Cloth Config settings screen for the weathering options, reading each option's current
 * value from the shared WeatheringConfig object and writing edits back to that same object.
 * Entries are grouped into six categories: general toggles and blood color, dirt, blood, wetness
 * and soot, frost, and integrations. Each entry pairs a field's current value with a reset
 * default, optional bounds and a save consumer that assigns the edited value to the field of the
 * same name. When the user saves, the consumers update the fields and the saving runnable then
 * calls save on the config.
 */
package com.example.weathering.client;

import com.example.weathering.WeatheringConfig;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Holds only a static factory and keeps no state between calls, so each screen is built fresh from
 * the config values present at that moment.
 */
public class ClothConfigScreenHelper {

    /**
     * Returns a new screen on every call and gives the parent to the builder, so leaving the
     * screen returns to it. The initial values are read while this method runs, so config changes
     * made elsewhere after that are not shown in a screen that is already open.
     */
    public static Screen createScreen(Screen parent) {
        // The title and every label and tooltip below are made from keys under
        // "text.skin_weathering.". Each option key ends in the name of the config field that its
        // entry edits.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.m_237115_("text.skin_weathering.title"));

        // A single entry builder creates every entry below. Each start call returns a separate
        // field builder, and build() on that builder produces the entry that addEntry takes.
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();
        // The config is fetched once and captured by every save lambda and by the saving runnable,
        // so all writes from this screen go to this one instance.
        WeatheringConfig config = WeatheringConfig.get();

        // --- GENERAL CATEGORY ---
        ConfigCategory catGeneral = builder.getOrCreateCategory(Component.m_237115_("text.skin_weathering.category.general"));

        // Each toggle starts from the field's current value. setDefaultValue only sets what the
        // entry's reset button restores, and the save consumer runs only when the user saves,
        // assigning the edited value straight to the field.
        catGeneral.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.showFirstPersonParticles"), config.showFirstPersonParticles)
                .setDefaultValue(true)
                .setTooltip(Component.m_237115_("text.skin_weathering.option.showFirstPersonParticles.tooltip"))
                .setSaveConsumer(newValue -> config.showFirstPersonParticles = newValue).build());

        catGeneral.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.showDirt"), config.showDirt)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> config.showDirt = newValue).build());

        catGeneral.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.showBlood"), config.showBlood)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> config.showBlood = newValue).build());

        catGeneral.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.showWetness"), config.showWetness)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> config.showWetness = newValue).build());

        catGeneral.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.showCharred"), config.showCharred)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> config.showCharred = newValue).build());

        catGeneral.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.showFrost"), config.showFrost)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> config.showFrost = newValue).build());

        catGeneral.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.enableShaking"), config.enableShaking)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> config.enableShaking = newValue).build());

        // Only five toggles have tooltips: this one, the first-person particles toggle, the
        // adaptive blood toggle and the two dirt toggles for sequential dirt and layering. The
        // others show only their label.
        catGeneral.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.useAdaptiveDirt"), config.useAdaptiveDirt)
                .setDefaultValue(true)
                .setTooltip(Component.m_237115_("text.skin_weathering.option.useAdaptiveDirt.tooltip"))
                .setSaveConsumer(newValue -> config.useAdaptiveDirt = newValue).build());

        catGeneral.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.useAdaptiveBlood"), config.useAdaptiveBlood)
                .setDefaultValue(true)
                .setTooltip(Component.m_237115_("text.skin_weathering.option.useAdaptiveBlood.tooltip"))
                .setSaveConsumer(newValue -> config.useAdaptiveBlood = newValue).build());

        // The color field uses a packed 0xRRGGBB integer, so the default 0xA60707 reads as red
        // 166, green 7 and blue 7. The chosen color is stored unchanged in customBloodColor.
        catGeneral.addEntry(entryBuilder.startColorField(Component.m_237115_("text.skin_weathering.option.customBloodColor"), config.customBloodColor)
                .setDefaultValue(0xA60707)
                .setSaveConsumer(newValue -> config.customBloodColor = newValue)
                .build());

        // --- DIRT CATEGORY ---
        ConfigCategory catDirt = builder.getOrCreateCategory(Component.m_237115_("text.skin_weathering.category.dirt"));

        // Entries are listed in the order they are added. Categories appear in the order that
        // getOrCreateCategory first creates them, and a repeated key returns the existing category
        // instead of adding a new one.
        catDirt.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.sequentialDirt"), config.sequentialDirt)
                .setDefaultValue(true)
                .setTooltip(Component.m_237115_("text.skin_weathering.option.sequentialDirt.tooltip"))
                .setSaveConsumer(newValue -> config.sequentialDirt = newValue).build());

        catDirt.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.enableLayering"), config.enableLayering)
                .setDefaultValue(true)
                .setTooltip(Component.m_237115_("text.skin_weathering.option.enableLayering.tooltip"))
                .setSaveConsumer(newValue -> config.enableLayering = newValue).build());

        // setMin and setMax limit what the field accepts, here 0 through 1000. A value outside
        // that range shows as an error and cannot be saved.
        catDirt.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.dirtAccumulationRate"), config.dirtAccumulationRate)
                .setDefaultValue(2.0f).setMin(0.0f).setMax(1000.0f)
                .setSaveConsumer(newValue -> config.dirtAccumulationRate = newValue).build());

        // This rate and the other per-surface dirt rates below have no bounds. Any float that is
        // typed in, including zero or a negative number, goes to the save consumer unchanged.
        catDirt.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.dirtBaseRate"), config.dirtBaseRate)
                .setDefaultValue(83.33f)
                .setSaveConsumer(newValue -> config.dirtBaseRate = newValue).build());

        catDirt.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.dirtMudClayRate"), config.dirtMudClayRate)
                .setDefaultValue(166.66f)
                .setSaveConsumer(newValue -> config.dirtMudClayRate = newValue).build());

        catDirt.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.dirtSandRate"), config.dirtSandRate)
                .setDefaultValue(119.05f)
                .setSaveConsumer(newValue -> config.dirtSandRate = newValue).build());

        catDirt.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.dirtStoneDustRate"), config.dirtStoneDustRate)
                .setDefaultValue(64.1f)
                .setSaveConsumer(newValue -> config.dirtStoneDustRate = newValue).build());

        catDirt.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.dirtSnowIceRate"), config.dirtSnowIceRate)
                .setDefaultValue(83.33f)
                .setSaveConsumer(newValue -> config.dirtSnowIceRate = newValue).build());

        // Limited to 1 through 100, so the stored sprint multiplier is never below 1. This differs
        // from the blood damage multiplier, which accepts 0.
        catDirt.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.dirtSprintingMultiplier"), config.dirtSprintingMultiplier)
                .setDefaultValue(1.5f).setMin(1.0f).setMax(100.0f)
                .setSaveConsumer(newValue -> config.dirtSprintingMultiplier = newValue).build());

        // The default of 10000 is far larger than the other dirt rates in this category. Like
        // them, it has no bounds.
        catDirt.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.carpetCleaningRate"), config.carpetCleaningRate)
                .setDefaultValue(10000.0f)
                .setSaveConsumer(newValue -> config.carpetCleaningRate = newValue).build());

        // Every chance field on this screen is limited to 0 through 1: dirt, both blood drips,
        // wetness and frost. Their defaults range from 0.04 up to 0.12.
        catDirt.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.dirtDripChance"), config.dirtDripChance)
                .setDefaultValue(0.10f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.dirtDripChance = newValue).build());

        // This toggle and the level entry below are separate and not linked on the screen. The
        // level can be edited and saved while the toggle is off.
        catDirt.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.swampZombiesSpawnDirty"), config.swampZombiesSpawnDirty)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> config.swampZombiesSpawnDirty = newValue).build());

        // Limited to 0 through 1, with a default of 1.0, the top of that range.
        catDirt.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.swampZombiesSpawnDirtLevel"), config.swampZombiesSpawnDirtLevel)
                .setDefaultValue(1.0f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.swampZombiesSpawnDirtLevel = newValue).build());

        // --- BLOOD CATEGORY ---
        ConfigCategory catBlood = builder.getOrCreateCategory(Component.m_237115_("text.skin_weathering.category.blood"));

        // Limited to 0 through 100 with a default of 1.5. A value of zero is accepted here.
        catBlood.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.bloodDamageMultiplier"), config.bloodDamageMultiplier)
                .setDefaultValue(1.5f).setMin(0.0f).setMax(100.0f)
                .setSaveConsumer(newValue -> config.bloodDamageMultiplier = newValue).build());

        // Limited to 0 through 1 with a default of 0.33, so the stored value can never be above 1.
        catBlood.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.zombieBloodAccumulationMultiplier"), config.zombieBloodAccumulationMultiplier)
                .setDefaultValue(0.33f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.zombieBloodAccumulationMultiplier = newValue).build());

        catBlood.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.skeletonImmunity"), config.skeletonImmunity)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> config.skeletonImmunity = newValue).build());

        // The threshold is limited to 0 through 1, with a default of 0.3. The two drip chances
        // that follow default to 0.08 for the normal case and half of that, 0.04, for the low-HP
        // case.
        catBlood.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.lowHpBleedingThreshold"), config.lowHpBleedingThreshold)
                .setDefaultValue(0.3f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.lowHpBleedingThreshold = newValue).build());

        catBlood.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.bloodDripChanceNormal"), config.bloodDripChanceNormal)
                .setDefaultValue(0.08f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.bloodDripChanceNormal = newValue).build());

        catBlood.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.bloodDripChanceLowHp"), config.bloodDripChanceLowHp)
                .setDefaultValue(0.04f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.bloodDripChanceLowHp = newValue).build());

        // --- WETNESS & SOOT CATEGORY ---
        ConfigCategory catWetSoot = builder.getOrCreateCategory(Component.m_237115_("text.skin_weathering.category.wetness_soot"));

        // The drying rate has no bounds and a default of 1666.67.
        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.wetnessDryRate"), config.wetnessDryRate)
                .setDefaultValue(1666.67f)
                .setSaveConsumer(newValue -> config.wetnessDryRate = newValue).build());

        // Limited to 0 through 1 with a default of 0.12, the largest default among the chance
        // fields.
        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.wetnessDripChance"), config.wetnessDripChance)
                .setDefaultValue(0.12f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.wetnessDripChance = newValue).build());

        // The soot accumulation rate has no bounds and a small default of 0.003.
        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.sootAccumulationRate"), config.sootAccumulationRate)
                .setDefaultValue(0.003f)
                .setSaveConsumer(newValue -> config.sootAccumulationRate = newValue).build());

        // Defaults in this category are written as float expressions that are evaluated when the
        // screen is built. Here 1.0f / 50.0f gives 0.02.
        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.sootWaterWashRate"), config.sootWaterWashRate)
                .setDefaultValue(1.0f / 50.0f)
                .setSaveConsumer(newValue -> config.sootWaterWashRate = newValue).build());

        // 1.0f / 500.0f gives 0.002, one tenth of the water wash default above.
        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.sootRainWashRate"), config.sootRainWashRate)
                .setDefaultValue(1.0f / 500.0f)
                .setSaveConsumer(newValue -> config.sootRainWashRate = newValue).build());

        // 100.0f / 0.625f gives 160.0 as the reset value.
        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.sootNaturalDispersalRate"), config.sootNaturalDispersalRate)
                .setDefaultValue(100.0f / 0.625f)
                .setSaveConsumer(newValue -> config.sootNaturalDispersalRate = newValue).build());

        // This integer field and the one below have no bounds, so any int is saved exactly as
        // typed, including zero or a negative value. The defaults are 120 here and 25 below.
        catWetSoot.addEntry(entryBuilder.startIntField(Component.m_237115_("text.skin_weathering.option.breathCycleTicks"), config.breathCycleTicks)
                .setDefaultValue(120)
                .setSaveConsumer(newValue -> config.breathCycleTicks = newValue).build());

        catWetSoot.addEntry(entryBuilder.startIntField(Component.m_237115_("text.skin_weathering.option.breathDurationTicks"), config.breathDurationTicks)
                .setDefaultValue(25)
                .setSaveConsumer(newValue -> config.breathDurationTicks = newValue).build());

        // Limited to 0 through 1 with a default of 0.65.
        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.breathOpacity"), config.breathOpacity)
                .setDefaultValue(0.65f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.breathOpacity = newValue).build());

        // Defaults to true, like every toggle on this screen except consumeSoap.
        catWetSoot.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.breathOnlyInCold"), config.breathOnlyInCold)
                .setDefaultValue(true)
                .setSaveConsumer(newValue -> config.breathOnlyInCold = newValue).build());

        // Water washing of dirt and of blood both default to 5000. The rain defaults that follow
        // are lower, at 1667 and 1000.
        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.waterDirtWashRate"), config.waterDirtWashRate)
                .setDefaultValue(5000.0f)
                .setSaveConsumer(newValue -> config.waterDirtWashRate = newValue).build());

        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.waterBloodWashRate"), config.waterBloodWashRate)
                .setDefaultValue(5000.0f)
                .setSaveConsumer(newValue -> config.waterBloodWashRate = newValue).build());

        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.rainDirtWashRate"), config.rainDirtWashRate)
                .setDefaultValue(1667.0f)
                .setSaveConsumer(newValue -> config.rainDirtWashRate = newValue).build());

        // 2000.0f / 2.0f evaluates to 1000.0.
        catWetSoot.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.rainBloodWashRate"), config.rainBloodWashRate)
                .setDefaultValue(2000.0f / 2.0f)
                .setSaveConsumer(newValue -> config.rainBloodWashRate = newValue).build());

        // --- FROST CATEGORY ---
        ConfigCategory catFrost = builder.getOrCreateCategory(Component.m_237115_("text.skin_weathering.category.frost"));

        // The frost rates in this category have no bounds. Only the drip chance at the end of the
        // category is limited, to 0 through 1.
        catFrost.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.frostFreezeSnowRate"), config.frostFreezeSnowRate)
                .setDefaultValue(12000.0f)
                .setSaveConsumer(newValue -> config.frostFreezeSnowRate = newValue).build());

        catFrost.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.frostStormRate"), config.frostStormRate)
                .setDefaultValue(200.0f)
                .setSaveConsumer(newValue -> config.frostStormRate = newValue).build());

        // The defaults in this category range from 200 for storms to 50000 for melting in water,
        // with the warm and normal melting rates at 5000 and 1000.
        catFrost.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.frostMeltingWaterRate"), config.frostMeltingWaterRate)
                .setDefaultValue(50000.0f)
                .setSaveConsumer(newValue -> config.frostMeltingWaterRate = newValue).build());

        catFrost.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.frostMeltingWarmRate"), config.frostMeltingWarmRate)
                .setDefaultValue(5000.0f)
                .setSaveConsumer(newValue -> config.frostMeltingWarmRate = newValue).build());

        catFrost.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.frostMeltingNormalRate"), config.frostMeltingNormalRate)
                .setDefaultValue(1000.0f)
                .setSaveConsumer(newValue -> config.frostMeltingNormalRate = newValue).build());

        catFrost.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.frostDripChance"), config.frostDripChance)
                .setDefaultValue(0.08f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.frostDripChance = newValue).build());

        // --- INTEGRATIONS CATEGORY ---
        ConfigCategory catMods = builder.getOrCreateCategory(Component.m_237115_("text.skin_weathering.category.integrations"));

        // This is the only toggle whose reset default is false.
        catMods.addEntry(entryBuilder.startBooleanToggle(Component.m_237115_("text.skin_weathering.option.consumeSoap"), config.consumeSoap)
                .setDefaultValue(false)
                .setSaveConsumer(newValue -> config.consumeSoap = newValue).build());

        // The four integration rates are each limited to 0 through 1. Their defaults are 0.04 for
        // dirt, 0.035 for blood, 0.05 for charred and 0.06 for wetness fill.
        catMods.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.createDirtWashRate"), config.createDirtWashRate)
                .setDefaultValue(0.04f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.createDirtWashRate = newValue).build());

        catMods.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.createBloodWashRate"), config.createBloodWashRate)
                .setDefaultValue(0.035f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.createBloodWashRate = newValue).build());

        catMods.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.createCharredWashRate"), config.createCharredWashRate)
                .setDefaultValue(0.05f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.createCharredWashRate = newValue).build());

        catMods.addEntry(entryBuilder.startFloatField(Component.m_237115_("text.skin_weathering.option.createWetnessFillRate"), config.createWetnessFillRate)
                .setDefaultValue(0.06f).setMin(0.0f).setMax(1.0f)
                .setSaveConsumer(newValue -> config.createWetnessFillRate = newValue).build());

        // config::save is bound to the instance fetched above. Cloth Config runs it after the
        // entries' save consumers, so it persists the values that were just written.
        builder.setSavingRunnable(config::save);

        // Building only assembles the screen; no config field changes until the user saves from
        // it.
        return builder.build();
    }
}
