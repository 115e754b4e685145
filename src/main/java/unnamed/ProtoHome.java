/*
 * Implements a protobuf-lite message with three optional nested messages (header, details and
 * extra on field numbers 1 to 3), a repeated item list on field 4, extensions, and unrecognised
 * bytes that are kept. The parsing constructor reads tags until input ends. It merges repeated
 * occurrences of a singular field and collects fields it does not recognise. The Builder assembles
 * a message field by field and hands its values over through the static setters. Presence of the
 * three singular fields lives in bits 1, 2 and 4 of bitField, and the Builder also uses bit 8 to
 * mark an item list it owns. Serialized size and initialization status are memoized per instance.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.ByteString;

public final class ProtoHome extends GeneratedMessageLite.ExtendableMessage<ProtoHome> implements ProtoHomeOrBuilder {
    /**
     * A shared empty message, built once in the static block, with every nested field set to its
     * own default instance and an empty item list.
     */
    public static final ProtoHome DEFAULT_INSTANCE;
    /**
     * Assigned in the static block before DEFAULT_INSTANCE, and builds messages through the stream
     * constructor.
     */
    public static Parser<ProtoHome> PARSER;
    /**
     * Presence flags: bit 1 is header, bit 2 is details and bit 4 is extra. Items have no bit here
     * and are written whenever the list is non-empty.
     */
    public int bitField;
    public List<HomeItem> items;
    public HomeExtra extra;
    public HomeDetails details;
    public HomeHeader header;
    /**
     * Tri-state cache for isInitialized: -1 means not yet computed, 0 means false and 1 means
     * true.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Cached result of getSerializedSize, where -1 means not yet computed.
     */
    public int memoizedSerializedSize = -1;
    /**
     * Bytes of fields the parser did not recognise, which writeTo copies back verbatim after all
     * known fields.
     */
    public final ByteString unknownFields;

    /**
     * Ignores the accessor argument, and Builder.buildPartial passes null for it.
     */
    public ProtoHome(GeneratedMessageLite.ExtendableBuilder<ProtoHome, ?> c, ProtoAccessor access) {
        this(c);
    }

    /**
     * Static setters like this one let the Builder write straight into a freshly constructed
     * message, and each returns the value it stored.
     */
    public static List setItems(ProtoHome protoHome, List list) {
        protoHome.items = list;
        return list;
    }

    public static int setBitField(ProtoHome protoHome, int n) {
        protoHome.bitField = n;
        return n;
    }

    public static ByteString getUnknownFields(ProtoHome protoHome) {
        return protoHome.unknownFields;
    }

    public static ProtoHome getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Resets every field to its empty default. The parsing constructor calls it before reading,
     * and so does the static block for DEFAULT_INSTANCE, whose noInit constructor leaves these
     * fields null.
     */
    private void initFields() {
        header = HomeHeader.getDefaultInstance();
        details = HomeDetails.getDefaultInstance();
        extra = HomeExtra.getDefaultInstance();
        items = Collections.emptyList();
    }

    public static ProtoHome.Builder newBuilder() {
        return ProtoHome.Builder.newBuilder();
    }

    public static ProtoHome.Builder newBuilder(ProtoHome protoHome) {
        // Pre-fills a new builder by merging the given message, so only fields present in it are
        // copied.
        return ProtoHome.newBuilder().mergeFrom(protoHome);
    }

    /**
     * Delegates to the shared PARSER, which builds the message through the stream constructor.
     */
    public static ProtoHome parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return PARSER.parseFrom(inputStream, extensionRegistry);
    }

    public static HomeHeader setHeader(ProtoHome protoHome, HomeHeader header) {
        protoHome.header = header;
        return header;
    }

    public static HomeDetails setDetails(ProtoHome protoHome, HomeDetails details) {
        protoHome.details = details;
        return details;
    }

    public static HomeExtra setExtra(ProtoHome protoHome, HomeExtra extra) {
        protoHome.extra = extra;
        return extra;
    }

    public static List getItems(ProtoHome protoHome) {
        return protoHome.items;
    }

    /**
     * The index must lie between 0 and getItemCount() - 1, or the list's get throws.
     */
    public HomeItem getItem(int n) {
        return this.items.get(n);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public List<HomeItem> getItemList() {
        return this.items;
    }

    @Override
    public ProtoHome getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public HomeExtra getExtra() {
        return this.extra;
    }

    public HomeDetails getDetails() {
        return this.details;
    }

    public HomeHeader getHeader() {
        return this.header;
    }

    /**
     * Presence is read from bitField, not from a comparison with defaults, so a field explicitly
     * set to its default instance still counts as present.
     */
    public boolean hasExtra() {
        return (this.bitField & 4) == 4;
    }

    public boolean hasDetails() {
        return (this.bitField & 2) == 2;
    }

    public boolean hasHeader() {
        return (this.bitField & 1) == 1;
    }

    @Override
    public ProtoHome.Builder newBuilderForType() {
        return ProtoHome.newBuilder();
    }

    @Override
    public ProtoHome.Builder toBuilder() {
        return ProtoHome.newBuilder(this);
    }

    /**
     * Writes header, details and extra as fields 1, 2 and 3 only when their presence bits are set.
     * It then writes every item as field 4, then extensions numbered below 200, then the stored
     * unknown bytes.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // n is 4 and serves twice: as the presence mask for extra, and as the field number used
        // for items.
        int n = 4;
        // Forces the size computation first, which also memoizes the nested message sizes that the
        // length-prefixed writes below rely on.
        this.getSerializedSize();
        GeneratedMessageLite.ExtendableMessage<ProtoHome>.ExtensionWriter extensionWriter = this.newExtensionWriter();
        int n2 = this.bitField;
        int n3 = 1;
        // The masked test leaves n2 nonzero exactly when the bit is set. For example, bitField 5
        // gives 5 & 1 = 1, so the header is written.
        if ((n2 &= n3) == n3) {
            n2 = n3;
        } else {
            n2 = 0;
        }
        if (n2 != 0) {
            codedOutputStream.writeMessage(n3, this.header);
        }
        n2 = this.bitField;
        n3 = 2;
        if ((n2 &= n3) == n3) {
            n2 = n3;
        } else {
            n2 = 0;
        }
        if (n2 != 0) {
            codedOutputStream.writeMessage(n3, this.details);
        }
        n3 = this.bitField;
        if ((n3 &= n) == n) {
            n3 = n;
        } else {
            n3 = 0;
        }
        if (n3 != 0) {
            // Extra is tested with mask 4 but written under field number 3.
            codedOutputStream.writeMessage(3, this.extra);
        }
        for (n3 = 0; n3 < (n2 = this.items.size()); ++n3) {
            codedOutputStream.writeMessage(n, this.items.get(n3));
        }
        // Emits only extension fields whose numbers are below 200, placing them after all regular
        // fields.
        extensionWriter.writeUntil(200, codedOutputStream);
        codedOutputStream.writeRawBytes(this.unknownFields);
    }

    @Override
    public Parser<ProtoHome> getParserForType() {
        return PARSER;
    }

    /**
     * Adds up the tagged, length-prefixed size of each present nested message and of every item,
     * plus the extension bytes and unknown bytes.
     */
    @Override
    public int getSerializedSize() {
        int n = this.memoizedSerializedSize;
        if (n != -1) {
            return n;
        }
        n = this.bitField;
        int n2 = 1;
        if ((n &= n2) == n2) {
            n = n2;
        } else {
            n = 0;
        }
        int n5 = 0;
        if (n != 0) {
            // For example, a header whose body is 5 bytes costs 1 tag byte, 1 length byte and 5
            // body bytes, giving 7.
            n = CodedOutputStream.computeMessageSize(n2, this.header);
        } else {
            n = 0;
        }
        n2 = this.bitField;
        int n3 = 2;
        if ((n2 &= n3) != n3) {
            n3 = 0;
        }
        if (n3 != 0) {
            n += CodedOutputStream.computeMessageSize(n3, this.details);
        }
        n3 = 3;
        n2 = this.bitField;
        // n5 first holds the mask 4, then becomes field number 3 when extra is present, or 0
        // otherwise.
        n2 &= (n5 = 4);
        if (n2 != n5) {
            n5 = 0;
        } else {
            n5 = n3;
        }
        if (n5 != 0) {
            n += CodedOutputStream.computeMessageSize(n3, this.extra);
        }
        for (n3 = 0; n3 < (n5 = this.items.size()); ++n3) {
            n2 = 4;
            n += CodedOutputStream.computeMessageSize(n2, this.items.get(n3));
        }
        n2 = this.extensionsSerializedSize();
        int n4 = this.unknownFields.size();
        // Cached from here on, so later calls return this value without reading the fields again.
        this.memoizedSerializedSize = n += n2 + n4;
        return n;
    }

    /**
     * Checks details, extra, every item and the extensions, then caches the answer. An absent
     * details or extra passes without a check, and the header is not consulted.
     */
    @Override
    public final boolean isInitialized() {
        byte n = this.memoizedIsInitialized;
        if (n == 1) {
            return true;
        }
        if (n == 0) {
            return false;
        }
        if (this.hasDetails() && !this.getDetails().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (this.hasExtra() && !this.getExtra().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        for (int i = 0; i < this.getItemCount(); i++) {
            if (!this.getItem(i).isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        if (!this.extensionsAreInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Used by Builder.buildPartial. It copies the builder's unknown fields and leaves every other
     * field for the static setters to fill.
     */
    public ProtoHome(GeneratedMessageLite.ExtendableBuilder<ProtoHome, ?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    static {
        ProtoHome protoHome;
        PARSER = new AbstractParser<ProtoHome>(){

            @Override
            public ProtoHome parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                ProtoHome protoHome;
                // Passing null selects the three-argument constructor, which drops the accessor
                // and parses.
                protoHome = new ProtoHome(input, extensionRegistry, null);
                return protoHome;
            }
        };
        // The noInit constructor leaves header, details, extra and items null, so initFields must
        // run here before the default instance is handed out.
        protoHome = new ProtoHome(true);
        DEFAULT_INSTANCE = protoHome;
        protoHome.initFields();
    }

    /**
     * Sets only unknownFields, to empty. The static block is the only caller, and it follows up
     * with initFields.
     */
    public ProtoHome(boolean noInit) {
        this.unknownFields = ByteString.EMPTY;
    }

    /**
     * Loops until the tag is 0 or parseUnknownField returns false. Each known tag is the field
     * number shifted left by 3 plus wire type 2, so field 3 gives 3 << 3 | 2 = 26.
     */
    public ProtoHome(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.initFields();
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        // Unrecognised fields are re-encoded into this buffer, which becomes unknownFields in the
        // finally block even when parsing fails.
        CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput, 1);
        boolean done = false;
        // Bit 8 records that this parse has already swapped items for its own ArrayList. It is
        // kept apart from bitField, which holds only presence bits.
        int mutableBitField = 0;
        try {
            while (!done) {
                int tag = input.readTag();
                if (tag != 0) {
                    HomeExtra.Builder extraBuilder = null;
                    HomeDetails.Builder detailsBuilder = null;
                    HomeHeader.Builder headerBuilder = null;
                    if (tag == 10) {
                        // A second occurrence of the header field is merged into the first one
                        // rather than replacing it.
                        if ((this.bitField & 1) == 1) {
                            headerBuilder = this.header.toBuilder();
                        }
                        HomeHeader parsedHeader = this.header = input.readMessage(HomeHeader.PARSER, extensionRegistry);
                        if (headerBuilder != null) {
                            headerBuilder.mergeFrom(parsedHeader);
                            this.header = headerBuilder.buildPartial();
                        }
                        this.bitField |= 1;
                        continue;
                    }
                    if (tag == 18) {
                        if ((this.bitField & 2) == 2) {
                            detailsBuilder = this.details.toBuilder();
                        }
                        HomeDetails parsedDetails = this.details = input.readMessage(HomeDetails.PARSER, extensionRegistry);
                        if (detailsBuilder != null) {
                            detailsBuilder.mergeFrom(parsedDetails);
                            this.details = detailsBuilder.buildPartial();
                        }
                        this.bitField |= 2;
                        continue;
                    }
                    if (tag == 26) {
                        if ((this.bitField & 4) == 4) {
                            extraBuilder = this.extra.toBuilder();
                        }
                        HomeExtra parsedExtra = this.extra = input.readMessage(HomeExtra.PARSER, extensionRegistry);
                        if (extraBuilder != null) {
                            extraBuilder.mergeFrom(parsedExtra);
                            this.extra = extraBuilder.buildPartial();
                        }
                        this.bitField |= 4;
                        continue;
                    }
                    if (tag == 34) {
                        // The first item replaces the shared empty list with a new ArrayList, and
                        // later items append to it.
                        if ((mutableBitField & 8) != 8) {
                            this.items = new ArrayList<>();
                            mutableBitField = 8;
                        }
                        this.items.add(input.readMessage(HomeItem.PARSER, extensionRegistry));
                        continue;
                    }
                    // Copies an unrecognised field into the unknown-field buffer. A false return
                    // ends the loop through done.
                    if (this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                        continue;
                    }
                }
                done = true;
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partially parsed message to the exception so that Builder.mergeFrom can
            // still merge what was read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so the item list is frozen and the unknown bytes
            // are captured before the message leaves the constructor.
            if ((mutableBitField & 8) == 8) {
                this.items = Collections.unmodifiableList(this.items);
            }
            try {
                unknownFieldsCodedOutput.flush();
            } catch (IOException e) {
                // whatever was written so far is kept below
            } finally {
                this.unknownFields = unknownFieldsOutput.toByteString();
            }
            this.makeExtensionsImmutable();
        }
    }

    /**
     * PARSER calls this form with null, and the accessor is ignored.
     */
    public ProtoHome(CodedInputStream input, ExtensionRegistryLite extensionRegistry, ProtoAccessor access) throws InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    /**
     * Accumulates fields using the message's presence bits plus bit 8, which is set while items is
     * a private ArrayList that may be changed in place.
     */
    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder<ProtoHome, ProtoHome.Builder> implements ProtoHomeOrBuilder {
        public int bitField;
        public HomeHeader header = HomeHeader.getDefaultInstance();
        public HomeDetails details = HomeDetails.getDefaultInstance();
        public HomeExtra extra = HomeExtra.getDefaultInstance();
        public List<HomeItem> items = Collections.emptyList();

        public Builder() {
            initialize();
        }

        public static ProtoHome.Builder newBuilder() {
            return create();
        }

        public static ProtoHome.Builder create() {
            return new ProtoHome.Builder();
        }

        private void initialize() {}

        /**
         * Merges field by field into an existing non-default header and otherwise stores the
         * argument as is. Either way, the header becomes present.
         */
        public ProtoHome.Builder mergeHeader(HomeHeader header) {
            if ((this.bitField & 1) == 1 && this.header != HomeHeader.getDefaultInstance()) {
                this.header = HomeHeader.newBuilder(this.header).mergeFrom(header).buildPartial();
            } else {
                this.header = header;
            }
            this.bitField |= 1;
            return this;
        }

        /**
         * Same as buildPartial, but throws when isInitialized reports a missing required part.
         */
        @Override
        public ProtoHome build() {
            ProtoHome result = buildPartial();
            if (!result.isInitialized()) {
                throw AbstractMessageLite.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies presence bits 1, 2 and 4 into the result and hands over every field value. For
         * example, a builder bitField of 9 (header plus an owned list) gives the result a bitField
         * of 1 and leaves the builder at 1.
         */
        public ProtoHome buildPartial() {
            ProtoHome result = new ProtoHome(this, null);
            int fromBitField = this.bitField;
            int toBitField = 1;
            if ((fromBitField & 1) != 1) {
                toBitField = 0;
            }
            ProtoHome.setHeader(result, this.header);
            if ((fromBitField & 2) == 2) {
                toBitField |= 2;
            }
            ProtoHome.setDetails(result, this.details);
            if ((fromBitField & 4) == 4) {
                toBitField |= 4;
            }
            ProtoHome.setExtra(result, this.extra);
            // The list is now shared with the result, so it is wrapped unmodifiable and bit 8 is
            // cleared. Any later append in this builder then copies it first.
            if ((this.bitField & 8) == 8) {
                this.items = Collections.unmodifiableList(this.items);
                this.bitField &= ~8;
            }
            ProtoHome.setItems(result, this.items);
            ProtoHome.setBitField(result, toBitField);
            return result;
        }

        /**
         * Copies by way of a built snapshot, so the clone starts with the same nested messages and
         * the now-unmodifiable item list.
         */
        @Override
        public ProtoHome.Builder clone() {
            return create().mergeFrom(buildPartial());
        }

        /**
         * Copy-on-write: copies the current list once into an ArrayList the builder owns, and
         * marks that with bit 8.
         */
        public final void ensureItemsMutable() {
            if ((this.bitField & 8) != 8) {
                this.items = new ArrayList<>(this.items);
                this.bitField |= 8;
            }
        }

        /**
         * On a parse error, the partial message is still merged into this builder before the
         * exception propagates.
         */
        @Override
        public ProtoHome.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            ProtoHome parsedMessage = null;
            try {
                parsedMessage = ProtoHome.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (ProtoHome) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public ProtoHome.Builder mergeFrom(ProtoHome other) {
            // The default instance is detected by identity and contributes nothing.
            if (other == ProtoHome.getDefaultInstance()) {
                return this;
            }
            if (other.hasHeader()) {
                mergeHeader(other.getHeader());
            }
            if (other.hasDetails()) {
                mergeDetails(other.getDetails());
            }
            if (other.hasExtra()) {
                mergeExtra(other.getExtra());
            }
            if (!ProtoHome.getItems(other).isEmpty()) {
                // An empty builder adopts the other message's list directly. Clearing bit 8 marks
                // the list as not owned, so it is copied before any later append.
                if (this.items.isEmpty()) {
                    this.items = ProtoHome.getItems(other);
                    this.bitField &= ~8;
                } else {
                    ensureItemsMutable();
                    this.items.addAll(ProtoHome.getItems(other));
                }
            }
            mergeExtensionFields(other);
            // The other message's unknown bytes are appended after this builder's existing ones.
            setUnknownFields(getUnknownFields().concat(ProtoHome.getUnknownFields(other)));
            return this;
        }

        public ProtoHome.Builder mergeExtra(HomeExtra extra) {
            if ((this.bitField & 4) == 4 && this.extra != HomeExtra.getDefaultInstance()) {
                this.extra = HomeExtra.newBuilder(this.extra).mergeFrom(extra).buildPartial();
            } else {
                this.extra = extra;
            }
            this.bitField |= 4;
            return this;
        }

        public ProtoHome.Builder mergeDetails(HomeDetails details) {
            if ((this.bitField & 2) == 2 && this.details != HomeDetails.getDefaultInstance()) {
                this.details = HomeDetails.newBuilder(this.details).mergeFrom(details).buildPartial();
            } else {
                this.details = details;
            }
            this.bitField |= 2;
            return this;
        }
    }
}
