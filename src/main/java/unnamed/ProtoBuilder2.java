package unnamed;

/**
 * Builder seeded with MessageProto's default instance through ObservableBase.
 */
public final class ProtoBuilder2 extends ObservableBase<MessageProto, ProtoBuilder2> implements ObservableMarker {
   public ProtoBuilder2(ProviderConfig config) {
      super(MessageProto.getDefaultInstance());
   }
}
