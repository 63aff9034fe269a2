// Stand-in for Forge 47's SimpleChannel (not the real class): every message sent to a client that the
// target reaches is encoded into a FriendlyByteBuf with its index, decoded, and handled on the client.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.Host;
import standin.Report;

public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final boolean clientAccepts;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.clientAccepts = clientAccepted.test(version.get()) && serverAccepted.test(version.get());
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.add(new Message<>(index, type, encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Only the one client in Host.player can receive. A rejected version silently drops every
        // message, whereas Forge stops a client with a rejected version from joining.
        if (!clientAccepts || !target.reaches(Host.player)) return;
        Message<M> codec = (Message<M>) messages.stream().filter(m -> m.type() == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass().getName()));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(codec.index());
        codec.encoder().accept(message, buf);
        Report.count("packet " + name + " " + message.getClass().getSimpleName() + " -> " + target + " (" + buf.readableBytes() + " bytes)");
        // The message is decoded and handled at once on the sending thread, with no network in
        // between; Forge delivers it over the connection to the receiving side.
        receive(buf);
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf) {
        int index = buf.readByte();
        Message<M> codec = (Message<M>) messages.stream().filter(m -> m.index() == index).findFirst().orElseThrow();
        M decoded = codec.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        codec.handler().accept(decoded, () -> context);
    }
}
