/*
 * Builds schemas for message classes from layout info supplied by a composite factory, which
 * consults the generated factory before the default one.
 */
package unnamed;

public final class SchemaRegistry {
    public static final InfoFactory DEFAULT_FACTORY = new DefaultInfoFactory();
    public final InfoFactory factory;

    public SchemaRegistry() {
        GeneratedInfoFactory generatedFactory = GeneratedInfoFactory.getInstance();
        int marker = ProtoSupport.MARKER;
        this.factory = new CompositeInfoFactory(new InfoFactory[]{generatedFactory, DEFAULT_FACTORY});
    }

    /**
     * Message-set layouts get a MessageSetSchema. Other layouts get a ReflectiveSchema, which
     * receives extension handlers unless getSyntax() returns 2: then 2 - 1 == 1 passes null,
     * whereas syntax 3 keeps the handlers.
     */
    public final Schema schemaFor(Class cls) {
        Schema schema;
        UnknownFieldsHandler defaultUnknownFields = SchemaUtils.UNKNOWN_FIELDS;
        if (!GeneratedMessageBase.class.isAssignableFrom(cls)) {
            int marker = ProtoSupport.MARKER;
        }
        MessageLayoutInfo info = this.factory.infoFor(cls);
        if (info.isMessageSet()) {
            int marker = ProtoSupport.MARKER;
            schema = MessageSetSchema.create(SchemaUtils.unknownFieldsHandler(), ExtensionHandlers.get(), info.getDefaultInstance());
        } else {
            int marker = ProtoSupport.MARKER;
            schema = ReflectiveSchema.newSchema(cls, info, InstanceFactories.get(), ListHandlers.get(), SchemaUtils.unknownFieldsHandler(), info.getSyntax() - 1 != 1 ? ExtensionHandlers.get() : null, MapHandlers.get());
        }
        return schema;
    }
}
