// Stand-in for Minecraft 1.20.1's EntityType (not the real class): an id and a factory.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private static final Map<String, EntityType<?>> BY_NAME = new LinkedHashMap<>();

    public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new);
    public static final EntityType<Husk> f_20458_ = register("husk", Husk::new);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new);
    /**
     * Null factory: create throws NullPointerException here, where the real player type returns
     * null.
     */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", null);

    private final String name;
    private final Factory<T> factory;

    private EntityType(String name, Factory<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String name, Factory<T> factory) {
        EntityType<T> type = new EntityType<>(name, factory);
        BY_NAME.put(name, type);
        return type;
    }

    public static EntityType<?> byName(String name) { return BY_NAME.get(name); }

    public T create(Level level) { return factory.create(this, level); }

    @Override
    public String toString() { return "minecraft:" + name; }
}
