/*
 * A message type with two string fields, name and label, and a one-of slot that holds at most one
 * of several message types at a time. valueCase_ records which slot value_ currently fills; each
 * setter stores its value and case together, and each getter returns value_ only when the case
 * matches, otherwise that type's default instance. q answers framework requests by ordinal: the
 * field table, new instances, builders, the default instance and a lazily created shared parser.
 */
package unnamed;

public final class FeatureConfig extends n3k implements v5k {
    private static final FeatureConfig DEFAULT_INSTANCE;
    /**
     * Presence bits: setName sets bit 1 and setLabel sets bit 2.
     */
    private int bitField0_;
    private String name_ = "";
    private String label_ = "";
    /**
     * 0 means no slot is set; value_ is then unused and every slot getter returns a default
     * instance.
     */
    private int valueCase_ = 0;
    private Object value_;
    private static volatile c6k PARSER;

    @Override
    public final Object q(t3k method, Object arg0, Object arg1) {
        c6k defaultInstanceBasedParser;
        switch (method.ordinal()) {
            case 0:
                // Ordinal 0 answers with byte 1; ordinal 1 and any ordinal above 6 reach the
                // default branch.
                return (byte) 1;
            case 2:
                // The class table goes with the default instance to n3k.H; Field2Message and
                // ProtoDuration appear more than once because several slots share a type.
                Object[] objects = {"", "", "", "", Field2Message.class, Field3Message.class, Field2Message.class, Field2Message.class, Field6Message.class, "", ProtoDuration.class, Field9Message.class, ProtoDuration.class, Field11Message.class, Field12Message.class, Field13Message.class, Field14Message.class, Field15Message.class};
                String info = "";
                return n3k.H(DEFAULT_INSTANCE, info, objects);
            case 3:
                return new FeatureConfig();
            case 4:
                return new FeatureConfigBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile read skips the lock once the parser exists,
                // and the second read inside the lock keeps two racing threads from each creating
                // one.
                c6k defaultInstanceBasedParser2 = PARSER;
                if (defaultInstanceBasedParser2 == null) {
                    synchronized (FeatureConfig.class) {
                        defaultInstanceBasedParser = PARSER;
                        if (defaultInstanceBasedParser == null) {
                            defaultInstanceBasedParser = new o3k(DEFAULT_INSTANCE);
                            PARSER = defaultInstanceBasedParser;
                        }
                    }
                    defaultInstanceBasedParser2 = defaultInstanceBasedParser;
                }
                return defaultInstanceBasedParser2;
            default:
                throw null;
        }
    }

    static {
        // The static block creates the shared default instance and passes it to n3k.Q under this
        // class.
        FeatureConfig featureConfig = new FeatureConfig();
        DEFAULT_INSTANCE = featureConfig;
        n3k.Q(FeatureConfig.class, featureConfig);
    }

    public static FeatureConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getName() {
        return this.name_;
    }

    public final String getLabel() {
        return this.label_;
    }

    public final int getValueCase() {
        // Maps the stored case to another numbering: 6 becomes 1, 9 becomes 2, and no value (0)
        // becomes 14; cases not listed, such as 7, give 0.
        switch (this.valueCase_) {
            case 0:
                return 14;
            case 2:
                return 6;
            case 3:
                return 8;
            case 4:
                return 9;
            case 5:
                return 7;
            case 6:
                return 1;
            case 8:
                return 10;
            case 9:
                return 2;
            case 10:
                return 11;
            case 11:
                return 3;
            case 12:
                return 5;
            case 13:
                return 12;
            case 14:
                return 13;
            case 15:
                return 4;
            default:
                return 0;
        }
    }

    public final Field6Message getField6() {
        if (this.valueCase_ == 6) {
            return (Field6Message) this.value_;
        }
        return Field6Message.getDefaultInstance();
    }

    public final Field9Message getField9() {
        if (this.valueCase_ == 9) {
            return (Field9Message) this.value_;
        }
        return Field9Message.getDefaultInstance();
    }

    public final Field11Message getField11() {
        if (this.valueCase_ == 11) {
            return (Field11Message) this.value_;
        }
        return Field11Message.getDefaultInstance();
    }

    public final Field2Message getField2() {
        if (this.valueCase_ == 2) {
            return (Field2Message) this.value_;
        }
        return Field2Message.getDefaultInstance();
    }

    /**
     * Slots 2, 4 and 5 all hold Field2Message, so only valueCase_ tells them apart; calling
     * getField5 after setField2 returns the default, not the stored message.
     */
    public final Field2Message getField5() {
        if (this.valueCase_ == 5) {
            return (Field2Message) this.value_;
        }
        return Field2Message.getDefaultInstance();
    }

    public final Field3Message getField3() {
        if (this.valueCase_ == 3) {
            return (Field3Message) this.value_;
        }
        return Field3Message.getDefaultInstance();
    }

    public final Field2Message getField4() {
        if (this.valueCase_ == 4) {
            return (Field2Message) this.value_;
        }
        return Field2Message.getDefaultInstance();
    }

    public final ProtoDuration getField8() {
        if (this.valueCase_ == 8) {
            return (ProtoDuration) this.value_;
        }
        return ProtoDuration.getDefaultInstance();
    }

    /**
     * Slots 8 and 10 likewise share ProtoDuration and differ only by case number.
     */
    public final ProtoDuration getField10() {
        if (this.valueCase_ == 10) {
            return (ProtoDuration) this.value_;
        }
        return ProtoDuration.getDefaultInstance();
    }

    public final Field13Message getField13() {
        if (this.valueCase_ == 13) {
            return (Field13Message) this.value_;
        }
        return Field13Message.getDefaultInstance();
    }

    public final void setName(String value) {
        // getClass on a null argument throws NullPointerException before any field is changed.
        value.getClass();
        this.bitField0_ |= 1;
        this.name_ = value;
    }

    public final void setLabel(String value) {
        value.getClass();
        this.bitField0_ |= 2;
        this.label_ = value;
    }

    public final void setField6(Field6Message value) {
        value.getClass();
        // Setting any slot replaces whichever slot was set before, since value_ and valueCase_ are
        // shared by all of them.
        this.value_ = value;
        this.valueCase_ = 6;
    }

    public final void setField9(Field9Message value) {
        value.getClass();
        this.value_ = value;
        this.valueCase_ = 9;
    }

    public final void setField11(Field11Message value) {
        value.getClass();
        this.value_ = value;
        this.valueCase_ = 11;
    }

    public final void setField12(Field12Message value) {
        value.getClass();
        this.value_ = value;
        this.valueCase_ = 12;
    }

    public final void setField2(Field2Message value) {
        value.getClass();
        this.value_ = value;
        this.valueCase_ = 2;
    }

    public final void setField5(Field2Message value) {
        value.getClass();
        this.value_ = value;
        this.valueCase_ = 5;
    }

    public final void setField3(Field3Message value) {
        value.getClass();
        this.value_ = value;
        this.valueCase_ = 3;
    }

    public final void setField4(Field2Message value) {
        value.getClass();
        this.value_ = value;
        this.valueCase_ = 4;
    }

    public final void setField8(ProtoDuration value) {
        value.getClass();
        this.value_ = value;
        this.valueCase_ = 8;
    }

    public final void setField10(ProtoDuration value) {
        value.getClass();
        this.value_ = value;
        this.valueCase_ = 10;
    }

    public final void setField13(Field13Message value) {
        value.getClass();
        this.value_ = value;
        this.valueCase_ = 13;
    }

    public static FeatureConfigBuilder newBuilder() {
        // The builder comes from DEFAULT_INSTANCE.p() and is cast to FeatureConfigBuilder.
        return (FeatureConfigBuilder) DEFAULT_INSTANCE.p();
    }
}
