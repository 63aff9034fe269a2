// Stand-in for Minecraft 1.20.1's InteractionResultHolder (not the real class): a result with its object.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    public static <T> InteractionResultHolder<T> m_19090_(T object) {
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, object);
    }

    public InteractionResult m_19089_() { return result; }

    public T getObject() { return object; }
}
