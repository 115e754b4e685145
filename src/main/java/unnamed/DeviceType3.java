/*
 * Maps each device-type constant to a fixed int number and back again. Each enum constant stores
 * its number through the private constructor, and getNumber reads it out. forNumber turns a number
 * back into a constant with a switch. The shared value map and the DeviceTypeVerifier singleton
 * both answer their lookups by calling forNumber, so all three agree on which numbers are known.
 * The public _VALUE ints repeat the same numbers as compile-time constants. UNRECOGNIZED stands
 * outside this mapping: forNumber never returns it, getNumber refuses it, and toString prints the
 * number rather than the constant name.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * Each constant carries one int, set once when the enum is built. The numbers have gaps and are
 * not the ordinal, so ordinal() must not stand in for the number: DOOR_LOCK has ordinal 1 but
 * number 10. Code that stores or compares these values should go through getNumber and forNumber
 * rather than ordinal() or name(). getNumber here is the override of the EnumNumber method.
 */
public enum DeviceType3 implements EnumNumber {
  /**
   * Number 0 has its own constant, so forNumber(0) returns DEVICE_TYPE_UNSPECIFIED rather than
   * null, and isInRange(0) is true. A zero number is therefore a known value here, not an unknown
   * one.
   */
  @NonNull DEVICE_TYPE_UNSPECIFIED(0),
  @NonNull DOOR_LOCK(10),
  @NonNull DOOR_LOCK_CONTROLLER(11),
  @NonNull AGGREGATOR(14),
  @NonNull GENERIC_SWITCH(15),

  

  /**
   * No constant is given 16, so forNumber(16) falls to the default branch and returns null, and
   * isInRange(16) is false. The numbers below have gaps of the same kind; for example, nothing
   * lies between 25 and 34.
   */
  @NonNull POWER_SOURCE(17),
  @NonNull OTA_REQUESTOR(18),
  @NonNull BRIDGED_NODE(19),
  @NonNull OTA_PROVIDER(20),
  @NonNull CONTACT_SENSOR(21),
  @NonNull ROOT_NODE(22),
  @NonNull SOLAR_POWER(23),
  @NonNull BATTERY_STORAGE(24),
  @NonNull SECONDARY_NETWORK_INTERFACE(25),
  @NonNull SPEAKER(34),
  @NonNull CASTING_VIDEO_PLAYER(35),
  @NonNull CONTENT_APP(36),
  @NonNull MODE_SELECT(39),
  @NonNull BASIC_VIDEO_PLAYER(40),
  @NonNull CASTING_VIDEO_CLIENT(41),
  @NonNull VIDEO_REMOTE_CONTROL(42),
  @NonNull FAN(43),
  @NonNull AIR_QUALITY_SENSOR(44),
  @NonNull AIR_PURIFIER(45),
  @NonNull IRRIGATION_SYSTEM(64),
  @NonNull WATER_FREEZE_DETECTOR(65),
  @NonNull WATER_VALVE(66),
  @NonNull WATER_LEAK_DETECTOR(67),
  @NonNull RAIN_SENSOR(68),
  @NonNull SOIL_SENSOR(69),
  /**
   * The numbers jump from 69 to 112 here, so a number in between, such as 100, has no constant and
   * is unknown to forNumber.
   */
  @NonNull REFRIGERATOR(112),
  @NonNull TEMPERATURE_CONTROLLED_CABINET(113),
  @NonNull ROOM_AIR_CONDITIONER(114),
  @NonNull LAUNDRY_WASHER(115),
  @NonNull ROBOTIC_VACUUM_CLEANER(116),
  @NonNull DISHWASHER(117),
  @NonNull SMOKE_CO_ALARM(118),
  @NonNull COOK_SURFACE(119),
  @NonNull COOKTOP(120),
  @NonNull MICROWAVE_OVEN(121),
  @NonNull EXTRACTOR_HOOD(122),
  @NonNull OVEN(123),
  @NonNull LAUNDRY_DRYER(124),
  @NonNull NETWORK_INFRASTRUCTURE_MANAGER(144),
  @NonNull THREAD_BORDER_ROUTER(145),
  @NonNull ON_OFF_LIGHT(256),
  @NonNull DIMMABLE_LIGHT(257),
  /**
   * 258 is skipped between DIMMABLE_LIGHT(257) and this constant, so forNumber(258) returns null.
   */
  @NonNull ON_OFF_LIGHT_SWITCH(259),
  @NonNull DIMMER_SWITCH(260),
  @NonNull COLOR_DIMMER_SWITCH(261),
  @NonNull LIGHT_SENSOR(262),
  @NonNull OCCUPANCY_SENSOR(263),
  @NonNull ON_OFF_PLUGIN_UNIT(266),
  @NonNull DIMMABLE_PLUGIN_UNIT(267),
  @NonNull COLOR_TEMPERATURE_LIGHT(268),
  @NonNull EXTENDED_COLOR_LIGHT(269),
  @NonNull MOUNTED_ON_OFF_CONTROL(271),
  @NonNull MOUNTED_DIMMABLE_LOAD_CONTROL(272),
  @NonNull INTERCOM(320),
  @NonNull CHIME(326),
  @NonNull DOORBELL(328),
  @NonNull WINDOW_COVERING(514),
  @NonNull WINDOW_COVERING_CONTROLLER(515),
  @NonNull CLOSURE(560),
  @NonNull CLOSURE_PANEL(561),
  @NonNull CLOSURE_CONTROLLER(574),
  @NonNull HEATING_COOLING_UNIT(768),
  @NonNull THERMOSTAT(769),
  @NonNull TEMPERATURE_SENSOR(770),
  @NonNull PUMP(771),
  @NonNull PUMP_CONTROLLER(772),
  @NonNull PRESSURE_SENSOR(773),
  @NonNull FLOW_SENSOR(774),
  @NonNull HUMIDITY_SENSOR(775),
  @NonNull HEAT_PUMP(777),
  @NonNull THERMOSTAT_CONTROLLER(778),
  @NonNull ENERGY_EVSE(1292),
  @NonNull DEVICE_ENERGY_MANAGEMENT(1293),
  @NonNull WATER_HEATER(1295),
  @NonNull ELECTRICAL_SENSOR(1296),
  @NonNull ELECTRICAL_UTILITY_METER(1297),
  @NonNull METER_REFERENCE_POINT(1298),
  @NonNull ELECTRICAL_ENERGY_TARIFF(1299),
  @NonNull ELECTRICAL_METER(1300),
  @NonNull CONTROL_BRIDGE(2112),
  @NonNull ON_OFF_SENSOR(2128),
  /**
   * From here the numbers rise in steps of one from 1611006208 to 1611006313, apart from the one
   * skipped number noted below. All of them stay below Integer.MAX_VALUE (2147483647), so they fit
   * the int field and the int switch in forNumber without overflow.
   */
  @NonNull GOOGLE_AIR_COOLER(1611006208),
  @NonNull GOOGLE_AIR_FRESHENER(1611006209),
  @NonNull GOOGLE_AUTO(1611006210),
  @NonNull GOOGLE_BAG(1611006211),
  @NonNull GOOGLE_BATHTUB(1611006212),
  @NonNull GOOGLE_BED(1611006213),
  @NonNull GOOGLE_BIKE(1611006214),
  @NonNull GOOGLE_BLANKET(1611006215),
  @NonNull GOOGLE_BLENDER(1611006216),
  @NonNull GOOGLE_CLOCK(1611006217),
  @NonNull GOOGLE_CLOCKRADIO(1611006218),
  @NonNull GOOGLE_CLOSET(1611006219),
  @NonNull GOOGLE_CLOTHING(1611006220),
  @NonNull GOOGLE_COFFEE_MAKER(1611006221),
  @NonNull GOOGLE_COMPUTER(1611006222),
  @NonNull GOOGLE_CONTROL_PANEL(1611006223),
  @NonNull GOOGLE_DEHYDRATOR(1611006224),
  @NonNull GOOGLE_DOCK(1611006225),
  @NonNull GOOGLE_DOOR(1611006226),
  @NonNull GOOGLE_DOORBELL(1611006227),
  @NonNull GOOGLE_DRAWER(1611006228),
  @NonNull GOOGLE_ELEVATOR(1611006229),
  /**
   * No constant takes 1611006230, the number between GOOGLE_ELEVATOR and this one, so that number
   * is unknown to forNumber and to isInRange.
   */
  @NonNull GOOGLE_FAUCET(1611006231),
  @NonNull GOOGLE_FILTER(1611006232),
  @NonNull GOOGLE_FIREPLACE(1611006233),
  @NonNull GOOGLE_FREEZER(1611006234),
  @NonNull GOOGLE_FRYER(1611006235),
  @NonNull GOOGLE_GAME_CONSOLE(1611006236),
  @NonNull GOOGLE_GARAGE(1611006237),
  @NonNull GOOGLE_GARDEN(1611006238),
  @NonNull GOOGLE_GATE(1611006239),
  @NonNull GOOGLE_GRILL(1611006240),
  @NonNull GOOGLE_HEADPHONES(1611006241),
  @NonNull GOOGLE_ICEMAKER(1611006242),
  @NonNull GOOGLE_ID_BADGE(1611006243),
  @NonNull GOOGLE_INTERCOM(1611006244),
  @NonNull GOOGLE_KETTLE(1611006245),
  @NonNull GOOGLE_KEYS(1611006246),
  @NonNull GOOGLE_LAPTOP(1611006247),
  @NonNull GOOGLE_MAILBOX(1611006248),
  @NonNull GOOGLE_MICROPHONE(1611006249),
  @NonNull GOOGLE_MIXER(1611006250),
  @NonNull GOOGLE_MOWER(1611006251),
  @NonNull GOOGLE_MULTICOOKER(1611006252),
  @NonNull GOOGLE_NOTEBOOK(1611006253),
  @NonNull GOOGLE_PASSPORT(1611006254),
  @NonNull GOOGLE_PERGOLA(1611006255),
  @NonNull GOOGLE_PET_FEEDER(1611006256),
  @NonNull GOOGLE_PHONE(1611006257),
  @NonNull GOOGLE_PICTURE(1611006258),
  @NonNull GOOGLE_PRESSURE_COOKER(1611006259),
  @NonNull GOOGLE_RADIATOR(1611006260),
  @NonNull GOOGLE_ROBOT(1611006261),
  @NonNull GOOGLE_ROOF(1611006262),
  @NonNull GOOGLE_ROUTER(1611006263),
  @NonNull GOOGLE_ROUTINE(1611006264),
  @NonNull GOOGLE_SCENE(1611006265),
  @NonNull GOOGLE_SCREEN(1611006266),
  @NonNull GOOGLE_SECURITY_SYSTEM(1611006267),
  @NonNull GOOGLE_SECURITY_TAG(1611006268),
  @NonNull GOOGLE_SHOWER(1611006269),
  @NonNull GOOGLE_SOUS_VIDE(1611006270),
  @NonNull GOOGLE_SPEAKER_GROUP(1611006271),
  @NonNull GOOGLE_SPEAKER_PAIR(1611006272),
  @NonNull GOOGLE_SPRINKLER(1611006273),
  @NonNull GOOGLE_STANDMIXER(1611006274),
  @NonNull GOOGLE_STYLER(1611006275),
  @NonNull GOOGLE_SYNCBOX(1611006276),
  @NonNull GOOGLE_TABLET(1611006277),
  @NonNull GOOGLE_TOILET(1611006278),
  @NonNull GOOGLE_TOY(1611006279),
  @NonNull GOOGLE_UMBRELLA(1611006280),
  @NonNull GOOGLE_VENTILATOR(1611006281),
  @NonNull GOOGLE_WALLET(1611006282),
  @NonNull GOOGLE_WATER_PURIFIER(1611006283),
  @NonNull GOOGLE_WATER_SOFTENER(1611006284),
  @NonNull GOOGLE_WEATHER_STATION(1611006285),
  @NonNull GOOGLE_WINDOW(1611006286),
  @NonNull GOOGLE_WINE_CELLAR(1611006287),
  @NonNull GOOGLE_YOGURTMAKER(1611006288),
  @NonNull GOOGLE_SOUNDBAR(1611006289),
  @NonNull GOOGLE_STREAMING_BOX(1611006290),
  @NonNull GOOGLE_STREAMING_SOUNDBAR(1611006291),
  @NonNull GOOGLE_STREAMING_STICK(1611006292),
  @NonNull GOOGLE_TV(1611006293),
  @NonNull GOOGLE_LOCATOR_TAG(1611006294),
  @NonNull GOOGLE_CAT(1611006295),
  @NonNull GOOGLE_CAMERA(1611006296),
  @NonNull GOOGLE_AUDIO_VIDEO_RECEIVER(1611006297),
  @NonNull GOOGLE_SET_TOP_BOX(1611006298),
  @NonNull GOOGLE_DISPLAY(1611006299),
  @NonNull GOOGLE_GENERIC_SENSOR(1611006300),
  @NonNull GOOGLE_BOILER(1611006301),
  @NonNull GOOGLE_WATER_LEAK_SENSOR(1611006302),
  @NonNull GOOGLE_RAIN_DETECTION_SENSOR(1611006303),
  @NonNull GOOGLE_DEVICE_GROUP(1611006304),
  @NonNull GOOGLE_BORDER_ROUTER(1611006305),
  @NonNull GOOGLE_CHARGER(1611006306),
  @NonNull GOOGLE_MOP(1611006307),
  @NonNull GOOGLE_NETWORK(1611006308),
  @NonNull GOOGLE_ALARM(1611006309),
  @NonNull GOOGLE_WATER_HEATER(1611006310),
  @NonNull GOOGLE_POWER_CONTROL(1611006311),
  @NonNull GOOGLE_HUB(1611006312),
  @NonNull GOOGLE_VIRTUAL_DEVICE(1611006313),
  /**
   * The -1 passed here is stored in value but has no case in forNumber, so forNumber(-1) returns
   * null and isInRange(-1) is false. getNumber throws for this constant instead of returning -1,
   * while toString still prints "-1". It also has no matching _VALUE field.
   */
  @NonNull UNRECOGNIZED(-1);

  /**
   * Each _VALUE field repeats, as a compile-time constant, the number given to the enum constant
   * of the same name. This lets it be used where an enum value cannot, such as an int switch case
   * label. Adding or renumbering a constant means changing three places in step: the constructor
   * argument, this field and the matching case in forNumber. Nothing in the code checks that they
   * agree.
   */
  public static final int DEVICE_TYPE_UNSPECIFIED_VALUE = 0;
  public static final int DOOR_LOCK_VALUE = 10;
  public static final int DOOR_LOCK_CONTROLLER_VALUE = 11;
  public static final int AGGREGATOR_VALUE = 14;
  public static final int GENERIC_SWITCH_VALUE = 15;
  

  public static final int POWER_SOURCE_VALUE = 17;
  public static final int OTA_REQUESTOR_VALUE = 18;
  public static final int BRIDGED_NODE_VALUE = 19;
  public static final int OTA_PROVIDER_VALUE = 20;
  public static final int CONTACT_SENSOR_VALUE = 21;
  public static final int ROOT_NODE_VALUE = 22;
  public static final int SOLAR_POWER_VALUE = 23;
  public static final int BATTERY_STORAGE_VALUE = 24;
  public static final int SECONDARY_NETWORK_INTERFACE_VALUE = 25;
  public static final int SPEAKER_VALUE = 34;
  public static final int CASTING_VIDEO_PLAYER_VALUE = 35;
  public static final int CONTENT_APP_VALUE = 36;
  public static final int MODE_SELECT_VALUE = 39;
  public static final int BASIC_VIDEO_PLAYER_VALUE = 40;
  public static final int CASTING_VIDEO_CLIENT_VALUE = 41;
  public static final int VIDEO_REMOTE_CONTROL_VALUE = 42;
  public static final int FAN_VALUE = 43;
  public static final int AIR_QUALITY_SENSOR_VALUE = 44;
  public static final int AIR_PURIFIER_VALUE = 45;
  public static final int IRRIGATION_SYSTEM_VALUE = 64;
  public static final int WATER_FREEZE_DETECTOR_VALUE = 65;
  public static final int WATER_VALVE_VALUE = 66;
  public static final int WATER_LEAK_DETECTOR_VALUE = 67;
  public static final int RAIN_SENSOR_VALUE = 68;
  public static final int SOIL_SENSOR_VALUE = 69;
  public static final int REFRIGERATOR_VALUE = 112;
  public static final int TEMPERATURE_CONTROLLED_CABINET_VALUE = 113;
  public static final int ROOM_AIR_CONDITIONER_VALUE = 114;
  public static final int LAUNDRY_WASHER_VALUE = 115;
  public static final int ROBOTIC_VACUUM_CLEANER_VALUE = 116;
  public static final int DISHWASHER_VALUE = 117;
  public static final int SMOKE_CO_ALARM_VALUE = 118;
  public static final int COOK_SURFACE_VALUE = 119;
  public static final int COOKTOP_VALUE = 120;
  public static final int MICROWAVE_OVEN_VALUE = 121;
  public static final int EXTRACTOR_HOOD_VALUE = 122;
  public static final int OVEN_VALUE = 123;
  public static final int LAUNDRY_DRYER_VALUE = 124;
  public static final int NETWORK_INFRASTRUCTURE_MANAGER_VALUE = 144;
  public static final int THREAD_BORDER_ROUTER_VALUE = 145;
  public static final int ON_OFF_LIGHT_VALUE = 256;
  public static final int DIMMABLE_LIGHT_VALUE = 257;
  public static final int ON_OFF_LIGHT_SWITCH_VALUE = 259;
  public static final int DIMMER_SWITCH_VALUE = 260;
  public static final int COLOR_DIMMER_SWITCH_VALUE = 261;
  public static final int LIGHT_SENSOR_VALUE = 262;
  public static final int OCCUPANCY_SENSOR_VALUE = 263;
  public static final int ON_OFF_PLUGIN_UNIT_VALUE = 266;
  public static final int DIMMABLE_PLUGIN_UNIT_VALUE = 267;
  public static final int COLOR_TEMPERATURE_LIGHT_VALUE = 268;
  public static final int EXTENDED_COLOR_LIGHT_VALUE = 269;
  public static final int MOUNTED_ON_OFF_CONTROL_VALUE = 271;
  public static final int MOUNTED_DIMMABLE_LOAD_CONTROL_VALUE = 272;
  public static final int INTERCOM_VALUE = 320;
  public static final int CHIME_VALUE = 326;
  public static final int DOORBELL_VALUE = 328;
  public static final int WINDOW_COVERING_VALUE = 514;
  public static final int WINDOW_COVERING_CONTROLLER_VALUE = 515;
  public static final int CLOSURE_VALUE = 560;
  public static final int CLOSURE_PANEL_VALUE = 561;
  public static final int CLOSURE_CONTROLLER_VALUE = 574;
  public static final int HEATING_COOLING_UNIT_VALUE = 768;
  public static final int THERMOSTAT_VALUE = 769;
  public static final int TEMPERATURE_SENSOR_VALUE = 770;
  public static final int PUMP_VALUE = 771;
  public static final int PUMP_CONTROLLER_VALUE = 772;
  public static final int PRESSURE_SENSOR_VALUE = 773;
  public static final int FLOW_SENSOR_VALUE = 774;
  public static final int HUMIDITY_SENSOR_VALUE = 775;
  public static final int HEAT_PUMP_VALUE = 777;
  public static final int THERMOSTAT_CONTROLLER_VALUE = 778;
  public static final int ENERGY_EVSE_VALUE = 1292;
  public static final int DEVICE_ENERGY_MANAGEMENT_VALUE = 1293;
  public static final int WATER_HEATER_VALUE = 1295;
  public static final int ELECTRICAL_SENSOR_VALUE = 1296;
  public static final int ELECTRICAL_UTILITY_METER_VALUE = 1297;
  public static final int METER_REFERENCE_POINT_VALUE = 1298;
  public static final int ELECTRICAL_ENERGY_TARIFF_VALUE = 1299;
  public static final int ELECTRICAL_METER_VALUE = 1300;
  public static final int CONTROL_BRIDGE_VALUE = 2112;
  public static final int ON_OFF_SENSOR_VALUE = 2128;
  public static final int GOOGLE_AIR_COOLER_VALUE = 1611006208;
  public static final int GOOGLE_AIR_FRESHENER_VALUE = 1611006209;
  public static final int GOOGLE_AUTO_VALUE = 1611006210;
  public static final int GOOGLE_BAG_VALUE = 1611006211;
  public static final int GOOGLE_BATHTUB_VALUE = 1611006212;
  public static final int GOOGLE_BED_VALUE = 1611006213;
  public static final int GOOGLE_BIKE_VALUE = 1611006214;
  public static final int GOOGLE_BLANKET_VALUE = 1611006215;
  public static final int GOOGLE_BLENDER_VALUE = 1611006216;
  public static final int GOOGLE_CLOCK_VALUE = 1611006217;
  public static final int GOOGLE_CLOCKRADIO_VALUE = 1611006218;
  public static final int GOOGLE_CLOSET_VALUE = 1611006219;
  public static final int GOOGLE_CLOTHING_VALUE = 1611006220;
  public static final int GOOGLE_COFFEE_MAKER_VALUE = 1611006221;
  public static final int GOOGLE_COMPUTER_VALUE = 1611006222;
  public static final int GOOGLE_CONTROL_PANEL_VALUE = 1611006223;
  public static final int GOOGLE_DEHYDRATOR_VALUE = 1611006224;
  public static final int GOOGLE_DOCK_VALUE = 1611006225;
  public static final int GOOGLE_DOOR_VALUE = 1611006226;
  public static final int GOOGLE_DOORBELL_VALUE = 1611006227;
  public static final int GOOGLE_DRAWER_VALUE = 1611006228;
  public static final int GOOGLE_ELEVATOR_VALUE = 1611006229;
  public static final int GOOGLE_FAUCET_VALUE = 1611006231;
  public static final int GOOGLE_FILTER_VALUE = 1611006232;
  public static final int GOOGLE_FIREPLACE_VALUE = 1611006233;
  public static final int GOOGLE_FREEZER_VALUE = 1611006234;
  public static final int GOOGLE_FRYER_VALUE = 1611006235;
  public static final int GOOGLE_GAME_CONSOLE_VALUE = 1611006236;
  public static final int GOOGLE_GARAGE_VALUE = 1611006237;
  public static final int GOOGLE_GARDEN_VALUE = 1611006238;
  public static final int GOOGLE_GATE_VALUE = 1611006239;
  public static final int GOOGLE_GRILL_VALUE = 1611006240;
  public static final int GOOGLE_HEADPHONES_VALUE = 1611006241;
  public static final int GOOGLE_ICEMAKER_VALUE = 1611006242;
  public static final int GOOGLE_ID_BADGE_VALUE = 1611006243;
  public static final int GOOGLE_INTERCOM_VALUE = 1611006244;
  public static final int GOOGLE_KETTLE_VALUE = 1611006245;
  public static final int GOOGLE_KEYS_VALUE = 1611006246;
  public static final int GOOGLE_LAPTOP_VALUE = 1611006247;
  public static final int GOOGLE_MAILBOX_VALUE = 1611006248;
  public static final int GOOGLE_MICROPHONE_VALUE = 1611006249;
  public static final int GOOGLE_MIXER_VALUE = 1611006250;
  public static final int GOOGLE_MOWER_VALUE = 1611006251;
  public static final int GOOGLE_MULTICOOKER_VALUE = 1611006252;
  public static final int GOOGLE_NOTEBOOK_VALUE = 1611006253;
  public static final int GOOGLE_PASSPORT_VALUE = 1611006254;
  public static final int GOOGLE_PERGOLA_VALUE = 1611006255;
  public static final int GOOGLE_PET_FEEDER_VALUE = 1611006256;
  public static final int GOOGLE_PHONE_VALUE = 1611006257;
  public static final int GOOGLE_PICTURE_VALUE = 1611006258;
  public static final int GOOGLE_PRESSURE_COOKER_VALUE = 1611006259;
  public static final int GOOGLE_RADIATOR_VALUE = 1611006260;
  public static final int GOOGLE_ROBOT_VALUE = 1611006261;
  public static final int GOOGLE_ROOF_VALUE = 1611006262;
  public static final int GOOGLE_ROUTER_VALUE = 1611006263;
  public static final int GOOGLE_ROUTINE_VALUE = 1611006264;
  public static final int GOOGLE_SCENE_VALUE = 1611006265;
  public static final int GOOGLE_SCREEN_VALUE = 1611006266;
  public static final int GOOGLE_SECURITY_SYSTEM_VALUE = 1611006267;
  public static final int GOOGLE_SECURITY_TAG_VALUE = 1611006268;
  public static final int GOOGLE_SHOWER_VALUE = 1611006269;
  public static final int GOOGLE_SOUS_VIDE_VALUE = 1611006270;
  public static final int GOOGLE_SPEAKER_GROUP_VALUE = 1611006271;
  public static final int GOOGLE_SPEAKER_PAIR_VALUE = 1611006272;
  public static final int GOOGLE_SPRINKLER_VALUE = 1611006273;
  public static final int GOOGLE_STANDMIXER_VALUE = 1611006274;
  public static final int GOOGLE_STYLER_VALUE = 1611006275;
  public static final int GOOGLE_SYNCBOX_VALUE = 1611006276;
  public static final int GOOGLE_TABLET_VALUE = 1611006277;
  public static final int GOOGLE_TOILET_VALUE = 1611006278;
  public static final int GOOGLE_TOY_VALUE = 1611006279;
  public static final int GOOGLE_UMBRELLA_VALUE = 1611006280;
  public static final int GOOGLE_VENTILATOR_VALUE = 1611006281;
  public static final int GOOGLE_WALLET_VALUE = 1611006282;
  public static final int GOOGLE_WATER_PURIFIER_VALUE = 1611006283;
  public static final int GOOGLE_WATER_SOFTENER_VALUE = 1611006284;
  public static final int GOOGLE_WEATHER_STATION_VALUE = 1611006285;
  public static final int GOOGLE_WINDOW_VALUE = 1611006286;
  public static final int GOOGLE_WINE_CELLAR_VALUE = 1611006287;
  public static final int GOOGLE_YOGURTMAKER_VALUE = 1611006288;
  public static final int GOOGLE_SOUNDBAR_VALUE = 1611006289;
  public static final int GOOGLE_STREAMING_BOX_VALUE = 1611006290;
  public static final int GOOGLE_STREAMING_SOUNDBAR_VALUE = 1611006291;
  public static final int GOOGLE_STREAMING_STICK_VALUE = 1611006292;
  public static final int GOOGLE_TV_VALUE = 1611006293;
  public static final int GOOGLE_LOCATOR_TAG_VALUE = 1611006294;
  public static final int GOOGLE_CAT_VALUE = 1611006295;
  public static final int GOOGLE_CAMERA_VALUE = 1611006296;
  public static final int GOOGLE_AUDIO_VIDEO_RECEIVER_VALUE = 1611006297;
  public static final int GOOGLE_SET_TOP_BOX_VALUE = 1611006298;
  public static final int GOOGLE_DISPLAY_VALUE = 1611006299;
  public static final int GOOGLE_GENERIC_SENSOR_VALUE = 1611006300;
  public static final int GOOGLE_BOILER_VALUE = 1611006301;
  public static final int GOOGLE_WATER_LEAK_SENSOR_VALUE = 1611006302;
  public static final int GOOGLE_RAIN_DETECTION_SENSOR_VALUE = 1611006303;
  public static final int GOOGLE_DEVICE_GROUP_VALUE = 1611006304;
  public static final int GOOGLE_BORDER_ROUTER_VALUE = 1611006305;
  public static final int GOOGLE_CHARGER_VALUE = 1611006306;
  public static final int GOOGLE_MOP_VALUE = 1611006307;
  public static final int GOOGLE_NETWORK_VALUE = 1611006308;
  public static final int GOOGLE_ALARM_VALUE = 1611006309;
  public static final int GOOGLE_WATER_HEATER_VALUE = 1611006310;
  public static final int GOOGLE_POWER_CONTROL_VALUE = 1611006311;
  public static final int GOOGLE_HUB_VALUE = 1611006312;
  /**
   * This is the last _VALUE field. UNRECOGNIZED has none, so -1 has no named int constant.
   */
  public static final int GOOGLE_VIRTUAL_DEVICE_VALUE = 1611006313;

  /**
   * One EnumValueMap is shared by the whole enum and built once when the class initializes. It
   * holds no table of its own: every findValueByNumber call is a forNumber call, so an unknown
   * number yields null through the map as well.
   */
  private static final EnumValueMap<DeviceType3> internalValueMap =
      new EnumValueMap<DeviceType3>() {
        @Override
        public DeviceType3 findValueByNumber(int number) {
          // Delegates straight to the static lookup. The anonymous class keeps no cache, so each
          // lookup runs the switch again.
          return DeviceType3.forNumber(number);
        }
      };

  /**
   * Returns the number stored at construction, which is the same int as the matching _VALUE field
   * and the case label that forNumber maps back to this constant. For example,
   * DOOR_LOCK.getNumber() is 10 and forNumber(10) is DOOR_LOCK, so the two calls invert each other
   * for the device constants.
   */
  @Override
  public final int getNumber() {
    // UNRECOGNIZED stores -1, which forNumber does not map back to any constant. Returning it
    // would give callers a number that cannot be turned into a constant again, so the check throws
    // IllegalArgumentException instead. Callers holding a value that might be UNRECOGNIZED must
    // test for it before calling.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    // For any other constant this is the number from its declaration, for example 769 for
    // THERMOSTAT.
    return value;
  }

  /** Returns the constant for a wire number, or null if the number is not known. */
  @NonNull
  public static DeviceType3 forNumber(int value) {
    // This is a plain int switch: each case label is a constant number and each branch returns at
    // once, so there is no fall-through. Java rejects duplicate case labels at compile time, which
    // stops two constants from sharing a number in this mapping. Nothing else ties a label to its
    // constructor argument; they are kept equal by hand.
    switch (value) {
      // Example: forNumber(0) stops here and returns DEVICE_TYPE_UNSPECIFIED, so 0 never reaches
      // the default branch.
      case 0:
        return DEVICE_TYPE_UNSPECIFIED;
      case 10:
        return DOOR_LOCK;
      case 11:
        return DOOR_LOCK_CONTROLLER;
      case 14:
        return AGGREGATOR;
      case 15:
        return GENERIC_SWITCH;
      case 17:
        return POWER_SOURCE;
      case 18:
        return OTA_REQUESTOR;
      case 19:
        return BRIDGED_NODE;
      case 20:
        return OTA_PROVIDER;
      case 21:
        return CONTACT_SENSOR;
      case 22:
        return ROOT_NODE;
      case 23:
        return SOLAR_POWER;
      case 24:
        return BATTERY_STORAGE;
      case 25:
        return SECONDARY_NETWORK_INTERFACE;
      case 34:
        return SPEAKER;
      case 35:
        return CASTING_VIDEO_PLAYER;
      case 36:
        return CONTENT_APP;
      case 39:
        return MODE_SELECT;
      case 40:
        return BASIC_VIDEO_PLAYER;
      case 41:
        return CASTING_VIDEO_CLIENT;
      case 42:
        return VIDEO_REMOTE_CONTROL;
      case 43:
        return FAN;
      case 44:
        return AIR_QUALITY_SENSOR;
      case 45:
        return AIR_PURIFIER;
      case 64:
        return IRRIGATION_SYSTEM;
      case 65:
        return WATER_FREEZE_DETECTOR;
      case 66:
        return WATER_VALVE;
      case 67:
        return WATER_LEAK_DETECTOR;
      case 68:
        return RAIN_SENSOR;
      case 69:
        return SOIL_SENSOR;
      case 112:
        return REFRIGERATOR;
      case 113:
        return TEMPERATURE_CONTROLLED_CABINET;
      case 114:
        return ROOM_AIR_CONDITIONER;
      case 115:
        return LAUNDRY_WASHER;
      case 116:
        return ROBOTIC_VACUUM_CLEANER;
      case 117:
        return DISHWASHER;
      case 118:
        return SMOKE_CO_ALARM;
      case 119:
        return COOK_SURFACE;
      case 120:
        return COOKTOP;
      case 121:
        return MICROWAVE_OVEN;
      case 122:
        return EXTRACTOR_HOOD;
      case 123:
        return OVEN;
      case 124:
        return LAUNDRY_DRYER;
      case 144:
        return NETWORK_INFRASTRUCTURE_MANAGER;
      case 145:
        return THREAD_BORDER_ROUTER;
      case 256:
        return ON_OFF_LIGHT;
      case 257:
        return DIMMABLE_LIGHT;
      case 259:
        return ON_OFF_LIGHT_SWITCH;
      case 260:
        return DIMMER_SWITCH;
      case 261:
        return COLOR_DIMMER_SWITCH;
      case 262:
        return LIGHT_SENSOR;
      case 263:
        return OCCUPANCY_SENSOR;
      case 266:
        return ON_OFF_PLUGIN_UNIT;
      case 267:
        return DIMMABLE_PLUGIN_UNIT;
      case 268:
        return COLOR_TEMPERATURE_LIGHT;
      case 269:
        return EXTENDED_COLOR_LIGHT;
      case 271:
        return MOUNTED_ON_OFF_CONTROL;
      case 272:
        return MOUNTED_DIMMABLE_LOAD_CONTROL;
      case 320:
        return INTERCOM;
      case 326:
        return CHIME;
      case 328:
        return DOORBELL;
      case 514:
        return WINDOW_COVERING;
      case 515:
        return WINDOW_COVERING_CONTROLLER;
      case 560:
        return CLOSURE;
      case 561:
        return CLOSURE_PANEL;
      case 574:
        return CLOSURE_CONTROLLER;
      case 768:
        return HEATING_COOLING_UNIT;
      case 769:
        return THERMOSTAT;
      case 770:
        return TEMPERATURE_SENSOR;
      case 771:
        return PUMP;
      case 772:
        return PUMP_CONTROLLER;
      case 773:
        return PRESSURE_SENSOR;
      case 774:
        return FLOW_SENSOR;
      case 775:
        return HUMIDITY_SENSOR;
      case 777:
        return HEAT_PUMP;
      case 778:
        return THERMOSTAT_CONTROLLER;
      case 1292:
        return ENERGY_EVSE;
      case 1293:
        return DEVICE_ENERGY_MANAGEMENT;
      case 1295:
        return WATER_HEATER;
      case 1296:
        return ELECTRICAL_SENSOR;
      case 1297:
        return ELECTRICAL_UTILITY_METER;
      case 1298:
        return METER_REFERENCE_POINT;
      case 1299:
        return ELECTRICAL_ENERGY_TARIFF;
      case 1300:
        return ELECTRICAL_METER;
      case 2112:
        return CONTROL_BRIDGE;
      case 2128:
        return ON_OFF_SENSOR;
      // Cases for the large numbers work the same way; forNumber(1611006208) returns
      // GOOGLE_AIR_COOLER.
      case 1611006208:
        return GOOGLE_AIR_COOLER;
      case 1611006209:
        return GOOGLE_AIR_FRESHENER;
      case 1611006210:
        return GOOGLE_AUTO;
      case 1611006211:
        return GOOGLE_BAG;
      case 1611006212:
        return GOOGLE_BATHTUB;
      case 1611006213:
        return GOOGLE_BED;
      case 1611006214:
        return GOOGLE_BIKE;
      case 1611006215:
        return GOOGLE_BLANKET;
      case 1611006216:
        return GOOGLE_BLENDER;
      case 1611006217:
        return GOOGLE_CLOCK;
      case 1611006218:
        return GOOGLE_CLOCKRADIO;
      case 1611006219:
        return GOOGLE_CLOSET;
      case 1611006220:
        return GOOGLE_CLOTHING;
      case 1611006221:
        return GOOGLE_COFFEE_MAKER;
      case 1611006222:
        return GOOGLE_COMPUTER;
      case 1611006223:
        return GOOGLE_CONTROL_PANEL;
      case 1611006224:
        return GOOGLE_DEHYDRATOR;
      case 1611006225:
        return GOOGLE_DOCK;
      case 1611006226:
        return GOOGLE_DOOR;
      case 1611006227:
        return GOOGLE_DOORBELL;
      case 1611006228:
        return GOOGLE_DRAWER;
      case 1611006229:
        return GOOGLE_ELEVATOR;
      // The cases jump from 1611006229 to 1611006231, so 1611006230 goes to default.
      case 1611006231:
        return GOOGLE_FAUCET;
      case 1611006232:
        return GOOGLE_FILTER;
      case 1611006233:
        return GOOGLE_FIREPLACE;
      case 1611006234:
        return GOOGLE_FREEZER;
      case 1611006235:
        return GOOGLE_FRYER;
      case 1611006236:
        return GOOGLE_GAME_CONSOLE;
      case 1611006237:
        return GOOGLE_GARAGE;
      case 1611006238:
        return GOOGLE_GARDEN;
      case 1611006239:
        return GOOGLE_GATE;
      case 1611006240:
        return GOOGLE_GRILL;
      case 1611006241:
        return GOOGLE_HEADPHONES;
      case 1611006242:
        return GOOGLE_ICEMAKER;
      case 1611006243:
        return GOOGLE_ID_BADGE;
      case 1611006244:
        return GOOGLE_INTERCOM;
      case 1611006245:
        return GOOGLE_KETTLE;
      case 1611006246:
        return GOOGLE_KEYS;
      case 1611006247:
        return GOOGLE_LAPTOP;
      case 1611006248:
        return GOOGLE_MAILBOX;
      case 1611006249:
        return GOOGLE_MICROPHONE;
      case 1611006250:
        return GOOGLE_MIXER;
      case 1611006251:
        return GOOGLE_MOWER;
      case 1611006252:
        return GOOGLE_MULTICOOKER;
      case 1611006253:
        return GOOGLE_NOTEBOOK;
      case 1611006254:
        return GOOGLE_PASSPORT;
      case 1611006255:
        return GOOGLE_PERGOLA;
      case 1611006256:
        return GOOGLE_PET_FEEDER;
      case 1611006257:
        return GOOGLE_PHONE;
      case 1611006258:
        return GOOGLE_PICTURE;
      case 1611006259:
        return GOOGLE_PRESSURE_COOKER;
      case 1611006260:
        return GOOGLE_RADIATOR;
      case 1611006261:
        return GOOGLE_ROBOT;
      case 1611006262:
        return GOOGLE_ROOF;
      case 1611006263:
        return GOOGLE_ROUTER;
      case 1611006264:
        return GOOGLE_ROUTINE;
      case 1611006265:
        return GOOGLE_SCENE;
      case 1611006266:
        return GOOGLE_SCREEN;
      case 1611006267:
        return GOOGLE_SECURITY_SYSTEM;
      case 1611006268:
        return GOOGLE_SECURITY_TAG;
      case 1611006269:
        return GOOGLE_SHOWER;
      case 1611006270:
        return GOOGLE_SOUS_VIDE;
      case 1611006271:
        return GOOGLE_SPEAKER_GROUP;
      case 1611006272:
        return GOOGLE_SPEAKER_PAIR;
      case 1611006273:
        return GOOGLE_SPRINKLER;
      case 1611006274:
        return GOOGLE_STANDMIXER;
      case 1611006275:
        return GOOGLE_STYLER;
      case 1611006276:
        return GOOGLE_SYNCBOX;
      case 1611006277:
        return GOOGLE_TABLET;
      case 1611006278:
        return GOOGLE_TOILET;
      case 1611006279:
        return GOOGLE_TOY;
      case 1611006280:
        return GOOGLE_UMBRELLA;
      case 1611006281:
        return GOOGLE_VENTILATOR;
      case 1611006282:
        return GOOGLE_WALLET;
      case 1611006283:
        return GOOGLE_WATER_PURIFIER;
      case 1611006284:
        return GOOGLE_WATER_SOFTENER;
      case 1611006285:
        return GOOGLE_WEATHER_STATION;
      case 1611006286:
        return GOOGLE_WINDOW;
      case 1611006287:
        return GOOGLE_WINE_CELLAR;
      case 1611006288:
        return GOOGLE_YOGURTMAKER;
      case 1611006289:
        return GOOGLE_SOUNDBAR;
      case 1611006290:
        return GOOGLE_STREAMING_BOX;
      case 1611006291:
        return GOOGLE_STREAMING_SOUNDBAR;
      case 1611006292:
        return GOOGLE_STREAMING_STICK;
      case 1611006293:
        return GOOGLE_TV;
      case 1611006294:
        return GOOGLE_LOCATOR_TAG;
      case 1611006295:
        return GOOGLE_CAT;
      case 1611006296:
        return GOOGLE_CAMERA;
      case 1611006297:
        return GOOGLE_AUDIO_VIDEO_RECEIVER;
      case 1611006298:
        return GOOGLE_SET_TOP_BOX;
      case 1611006299:
        return GOOGLE_DISPLAY;
      case 1611006300:
        return GOOGLE_GENERIC_SENSOR;
      case 1611006301:
        return GOOGLE_BOILER;
      case 1611006302:
        return GOOGLE_WATER_LEAK_SENSOR;
      case 1611006303:
        return GOOGLE_RAIN_DETECTION_SENSOR;
      case 1611006304:
        return GOOGLE_DEVICE_GROUP;
      case 1611006305:
        return GOOGLE_BORDER_ROUTER;
      case 1611006306:
        return GOOGLE_CHARGER;
      case 1611006307:
        return GOOGLE_MOP;
      case 1611006308:
        return GOOGLE_NETWORK;
      case 1611006309:
        return GOOGLE_ALARM;
      case 1611006310:
        return GOOGLE_WATER_HEATER;
      case 1611006311:
        return GOOGLE_POWER_CONTROL;
      case 1611006312:
        return GOOGLE_HUB;
      case 1611006313:
        return GOOGLE_VIRTUAL_DEVICE;
      // Every number without a case ends here, including -1, any other negative number, and gaps
      // in the list such as 16 or 258. UNRECOGNIZED is never returned, so callers that need a
      // constant must handle null themselves. The value map passes this null on unchanged, and
      // isInRange turns it into false.
      default:
        return null;
    }
  }

  /**
   * Returns the same internalValueMap instance on every call. Code written against EnumValueMap
   * can use it to look constants up by number without naming this enum's static methods.
   */
  public static EnumValueMap<DeviceType3>
      internalGetValueMap() {
    return internalValueMap;
  }

  /**
   * Each call returns the one shared DeviceTypeVerifier, whose answers come from forNumber.
   */
  public static EnumRangeVerifier internalGetVerifier() {
    return DeviceTypeVerifier.INSTANCE;
  }

  /**
   * Tells whether a number is one this enum knows by asking forNumber and treating any non-null
   * result as in range. It holds no state of its own, so one instance serves all callers, and its
   * answers change only when forNumber's cases do.
   */
  public static final class DeviceTypeVerifier implements EnumRangeVerifier {
    /**
     * Created once during class initialization, and handed out by internalGetVerifier. The field
     * is package-private, so code outside the package reaches it only through that method.
     */
    static final EnumRangeVerifier INSTANCE = new DeviceTypeVerifier();

    /**
     * Worked example: isInRange(769) is true because forNumber(769) returns THERMOSTAT.
     * isInRange(16) and isInRange(-1) are false because both fall to forNumber's default null. In
     * range therefore means that the number has a case, not that it lies between the smallest and
     * largest number.
     */
    @Override
    public boolean isInRange(int number) {
      return forNumber(number) != null;
    }
  }

  /**
   * The number this constant stands for, fixed for the life of the constant. getNumber and
   * toString both read it, and only the constructor writes it.
   */
  private final int value;

  /**
   * Runs once per constant when the enum class initializes, with the number written in parentheses
   * after the constant's name. Java does not let enum constructors be called from anywhere else.
   */
  private DeviceType3(int value) {
    this.value = value;
  }

  /**
   * Prints the stored number instead of the constant name, so string output and logs show digits.
   * name() still gives the identifier, and valueOf expects that name, so the result of toString
   * cannot be passed back to valueOf.
   */
  @Override
  @NonNull
  public final String toString() {
    // Example: DOOR_LOCK prints as "10" and UNRECOGNIZED as "-1". Unlike getNumber, this does not
    // throw for UNRECOGNIZED.
    return Integer.toString(value);
  }
}
