/*
 * Protobuf-style message that stores exactly one value, out of many kinds, in a single slot:
 * value_ holds the data and valueCase_ the kind. Each setter writes both fields and replaces any
 * earlier kind. Each getter returns the stored value only when valueCase_ matches, and otherwise a
 * type default such as 0, an empty string or a default message instance. Enum kinds are kept as
 * their Integer number and turned back into constants on read. dispatch answers the generic
 * message operations, including lazily creating one shared parser.
 */
package unnamed;

import okio.ByteString;

/**
 * Message holding a single value of one of several kinds; {@code valueCase_} records which kind
 * {@code value_} currently holds.
 */
public final class ValueMessage3 extends GeneratedMessageBase<ValueMessage3, ValueMessage3Builder>
    implements ValueMessageNanoOrBuilder {
  /**
   * Holds a boxed primitive, a String, a ByteString, a message or an enum number; its runtime type
   * must match valueCase_, because the getters cast without checking.
   */
  private Object value_;
  /**
   * Zero means no value is set, which is the state of new instances and of the default instance.
   */
  private int valueCase_ = 0;

  /**
   * Translates the stored case number into the numbering of the value kinds; an unset value maps
   * to 24.
   */
  public int getValueCase() {
    // For example, stored case 3, written by setDoubleValue, returns 6, and stored case 18,
    // written by setBytesValue, returns 9; stored case 6 and any unknown number fall to the
    // default and return 0.
    switch (valueCase_) {
      case 0:
        return 24;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 6;
      case 4:
        return 7;
      case 5:
        return 8;
      case 7:
        return 15;
      case 8:
        return 18;
      case 9:
        return 19;
      case 10:
        return 20;
      case 11:
        return 3;
      case 12:
        return 4;
      case 13:
        return 5;
      case 14:
        return 10;
      case 15:
        return 11;
      case 16:
        return 13;
      case 17:
        return 14;
      case 18:
        return 9;
      case 19:
        return 23;
      case 20:
        return 12;
      case 21:
        return 21;
      case 22:
        return 22;
      case 23:
        return 16;
      case 24:
        return 17;
      default:
        return 0;
    }
  }

  public int getIntValue() {
    // Reading a different kind yields 0, so 0 can't tell an unset value from a stored zero; check
    // getValueCase first.
    if (valueCase_ == 1) {
      return (Integer) value_;
    }
    return 0;
  }

  public void setIntValue(int value) {
    // Boxes the value to an Integer, which the matching getter casts back; the previous kind is
    // discarded.
    valueCase_ = 1;
    value_ = value;
  }

  public long getLongValue() {
      if (valueCase_ == 2) {
          return (Long) value_;
      }
    return 0L;
  }

  public void setLongValue(long value) {
    valueCase_ = 2;
    value_ = value;
  }

  public double getDoubleValue() {
      if (valueCase_ == 3) {
          return (Double) value_;
      }
    return 0D;
  }

  public void setDoubleValue(double value) {
    valueCase_ = 3;
    value_ = value;
  }

  public String getStringValue() {
    String ref = "";
    if (valueCase_ == 4) {
        ref = (String) value_;
    }
    return ref;
  }

  public void setStringValue(String value) {
    // Throws NullPointerException on null before either field changes, so a rejected call leaves
    // the old value intact.
    value.getClass();
    valueCase_ = 4;
    value_ = value;
  }

  public boolean getBoolValue() {
      if (valueCase_ == 5) {
          return (Boolean) value_;
      }
    return false;
  }

  public void setBoolValue(boolean value) {
    valueCase_ = 5;
    value_ = value;
  }

  public ByteString getBytesValue() {
      if (valueCase_ == 18) {
          return (ByteString) value_;
      }
    return ByteString.EMPTY;
  }

  public void setBytesValue(ByteString value) {
    value.getClass();
    valueCase_ = 18;
    value_ = value;
  }

  public boolean hasNullValue() {
    return valueCase_ == 19;
  }

  public void setNullValue(NullMarker value) {
    // The argument isn't read; the marker is stored as Integer 0, and only hasNullValue observes
    // it.
    value_ = 0;
    valueCase_ = 19;
  }

  public NullableValue getNullableValue() {
      if (valueCase_ == 7) {
          return (NullableValue) value_;
      }
    return NullableValue.getDefaultInstance();
  }

  public void setNullableValue(NullableValue value) {
    value.getClass();
    value_ = value;
    valueCase_ = 7;
  }

  public DayOfWeekValue getDayOfWeekValue() {
      if (valueCase_ == 8) {
          // A stored number with no matching constant reads as UNRECOGNIZED; an unset value or a
          // different kind reads as DAY_OF_WEEK_UNSPECIFIED.
          DayOfWeekValue result = DayOfWeekValue.forNumber((Integer) value_);
          return result == null ? DayOfWeekValue.UNRECOGNIZED : result;
      } else {
          return DayOfWeekValue.DAY_OF_WEEK_UNSPECIFIED;
      }
  }

  public void setDayOfWeekValue(DayOfWeekValue value) {
    // Stores only the enum number; because getNumber is called first, a null argument throws
    // before valueCase_ changes.
    value_ = value.getNumber();
    valueCase_ = 8;
  }

  public DateValue getDateValue() {
      if (valueCase_ == 9) {
          return (DateValue) value_;
      }
    return DateValue.getDefaultInstance();
  }

  public void setDateValue(DateValue value) {
    value.getClass();
    value_ = value;
    valueCase_ = 9;
  }

  public ProtoDuration getTimeOfDayValue() {
      if (valueCase_ == 10) {
          return (ProtoDuration) value_;
      }
    return ProtoDuration.getDefaultInstance();
  }

  public void setTimeOfDayValue(ProtoDuration value) {
    value.getClass();
    value_ = value;
    valueCase_ = 10;
  }

  public int getRawIntValue() {
      // Uses the same Integer storage as getIntValue but under case 11, so neither getter reads
      // the other's value.
      if (valueCase_ == 11) {
          return (Integer) value_;
      }
    return 0;
  }

  public void setRawIntValue(int value) {
    valueCase_ = 11;
    value_ = value;
  }

  /**
   * Reports whether the raw long kind is present, which the getter can't show on its own, since it
   * returns 0L when unset.
   */
  public boolean hasRawLongValue() {
    return valueCase_ == 12;
  }

  public long getRawLongValue() {
      if (valueCase_ == 12) {
          return (Long) value_;
      }
    return 0L;
  }

  public void setRawLongValue(long value) {
    valueCase_ = 12;
    value_ = value;
  }

  public float getFloatValue() {
      if (valueCase_ == 13) {
          return (Float) value_;
      }
    return 0F;
  }

  public void setFloatValue(float value) {
    valueCase_ = 13;
    value_ = value;
  }

  @Deprecated
  public ValueMessage getDurationValue() {
      if (valueCase_ == 14) {
          return (ValueMessage) value_;
      }
    return ValueMessage.defaultInstance();
  }

  public void setDurationValue(ValueMessage value) {
    value.getClass();
    value_ = value;
    valueCase_ = 14;
  }

  public boolean hasStructValue() {
    return valueCase_ == 15;
  }

  public StructValue getStructValue() {
      if (valueCase_ == 15) {
          return (StructValue) value_;
      }
    return StructValue.getDefaultInstance();
  }

  public void setStructValue(StructValue value) {
    value.getClass();
    value_ = value;
    valueCase_ = 15;
  }

  public TimestampValue getTimestampValue() {
      if (valueCase_ == 16) {
          return (TimestampValue) value_;
      }
    return TimestampValue.getDefaultInstance();
  }

  public void setTimestampValue(TimestampValue value) {
    value.getClass();
    value_ = value;
    valueCase_ = 16;
  }

  @Deprecated
  public AnyValue getAnyValue() {
    if (valueCase_ == 17) {
      return (AnyValue) value_;
    }
    return AnyValue.getDefaultInstance();
  }

  public void setAnyValue(AnyValue value) {
    value.getClass();
    value_ = value;
    valueCase_ = 17;
  }

  public ValueList getListValue() {
      if (valueCase_ == 20) {
          return (ValueList) value_;
      }
    return ValueList.getDefaultInstance();
  }

  public void setListValue(ValueList value) {
    value.getClass();
    value_ = value;
    valueCase_ = 20;
  }

  public CalendarValue getCalendarValue() {
      if (valueCase_ == 21) {
          return (CalendarValue) value_;
      }
    return CalendarValue.getDefaultInstance();
  }

  public void setCalendarValue(CalendarValue value) {
    value.getClass();
    value_ = value;
    valueCase_ = 21;
  }

  public String getNamedValue() {
    String ref = "";
    if (valueCase_ == 22) {
        ref = (String) value_;
    }
    return ref;
  }

  public void setNamedValue(String value) {
    value.getClass();
    valueCase_ = 22;
    value_ = value;
  }

  public FieldMaskValue getFieldMaskValue() {
      if (valueCase_ == 23) {
          return (FieldMaskValue) value_;
      }
    return FieldMaskValue.getDefaultInstance();
  }

  public void setFieldMaskValue(FieldMaskValue value) {
    value.getClass();
    value_ = value;
    valueCase_ = 23;
  }

  public MonthValue getMonthValue() {
      if (valueCase_ == 24) {
          // Follows the day-of-week scheme: an unknown number reads as UNRECOGNIZED, and a
          // different kind reads as MONTH_UNSPECIFIED.
          MonthValue result = MonthValue.forNumber((Integer) value_);
          return result == null ? MonthValue.UNRECOGNIZED : result;
      }
    return MonthValue.MONTH_UNSPECIFIED;
  }

  public void setMonthValue(MonthValue value) {
    value_ = value.getNumber();
    valueCase_ = 24;
  }

  public static ValueMessage3Builder newBuilder() {
    // Builders are made through the default instance, which the static block has set by the time
    // any static method runs.
    return (ValueMessage3Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static ValueMessage3 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final ValueMessage3 DEFAULT_INSTANCE;

  static {
    ValueMessage3 defaultInstance = new ValueMessage3();
    DEFAULT_INSTANCE = defaultInstance;
    // Hands the default instance to the base class once, at class load, before any static method
    // here can run.
    GeneratedMessageBase.registerDefaultInstance(ValueMessage3.class, defaultInstance);
  }

  /**
   * Returns the same object as getDefaultInstance.
   */
  public static ValueMessage3 getDefaultValue() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Ordinal 0 returns byte 1, 2 the message info built from the table below, 3 a fresh empty
   * message, 4 a new builder, 5 the default instance and 6 the shared parser; ordinal 1 and any
   * other ordinal reach the NullPointerException at the end.
   */
  @Override
  public Object dispatch(MessageMethod method, Object arg0, Object arg1) {
    // The ordinal of the requested operation selects what is returned.
    switch (method.ordinal()) {
      case 0:
        {
          return (byte) 1;
        }
      case 2:
        {
          // The entries go to newMessageInfo in this fixed order; the list holds one class for
          // each message-typed kind of value, plus the enum verifier.
          Object[] objects =
              new Object[] {
                "",
                "",
                NullableValue.class,
                DateValue.class,
                ProtoDuration.class,
                ValueMessage.class,
                StructValue.class,
                TimestampValue.class,
                AnyValue.class,
                ValueEnumVerifier.INSTANCE,
                ValueList.class,
                CalendarValue.class,
                FieldMaskValue.class
              };
          return GeneratedMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
      case 3:
        {
          return new ValueMessage3();
        }
      case 4:
        {
          return (new ValueMessage3Builder(null));
        }
      case 5:
        {
          return DEFAULT_INSTANCE;
        }
      case 6:
        {
            // Double-checked locking: the volatile field is read once without a lock, then read
            // again under the class lock, so concurrent first calls create only one parser.
            MessageParser parser = PARSER;
          if (parser == null) {
            synchronized (ValueMessage3.class) {
              parser = PARSER;
              if (parser == null) {
                  parser = new DefaultMessageParser(DEFAULT_INSTANCE);
                  PARSER = parser;
              }
            }
          }
          return parser;
        }
    }
    throw new NullPointerException();
  }

  /**
   * Null until the first request for a parser; volatile, so a parser stored by one thread is seen
   * fully built by the others.
   */
  private static volatile MessageParser PARSER;
}
