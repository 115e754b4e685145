/*
 * Declares twelve extension constants and adds every one of them to an ExtensionRegistryLite in
 * registerAllExtensions. Each constant's first type parameter is the containing message and its
 * second is the value. Ten hold lists of TripSegment, mode holds a TripSegment.Field.Value and
 * routeTypeExtension holds an Integer.
 */
package unnamed;

import java.util.List;

public final class TripExtensions {
    public static final GeneratedMessageLite.GeneratedExtension<AlertSummary, List<TripSegment>> alerts;
    public static final GeneratedMessageLite.GeneratedExtension<LegSummary, TripSegment.Field.Value> mode;
    public static final GeneratedMessageLite.GeneratedExtension<LegSummary, List<TripSegment>> transfers;
    public static final GeneratedMessageLite.GeneratedExtension<ProtoClassDescriptor, List<TripSegment>> primaryRoutes;
    public static final GeneratedMessageLite.GeneratedExtension<RouteSummary, List<TripSegment>> secondaryRoutes;
    public static final GeneratedMessageLite.GeneratedExtension<StopSummary, List<TripSegment>> stops;
    public static final GeneratedMessageLite.GeneratedExtension<LegSummary, List<TripSegment>> walkingLegs;
    public static final GeneratedMessageLite.GeneratedExtension<LegSummary, List<TripSegment>> bikeLegs;
    public static final GeneratedMessageLite.GeneratedExtension<TypeProjection, List<TripSegment>> fareRules;
    public static final GeneratedMessageLite.GeneratedExtension<TypeParameter, List<TripSegment>> segments;
    public static final GeneratedMessageLite.GeneratedExtension<VehicleSummary, List<TripSegment>> vehicles;
    /**
     * Set in its declaration, which Java runs before the static block because it comes first in
     * the text. It is the only constant built with INT32 rather than MESSAGE.
     */
    public static final GeneratedMessageLite.GeneratedExtension<TripSummary, Integer> routeTypeExtension = GeneratedMessageLite.i(TripSummary.G(), 0, null, null, 151, WireFormat.FieldType.INT32, Integer.class);

    static {
        ProtoClassDescriptor descriptor = ProtoClassDescriptor.z0();
        TripSegment segment = TripSegment.v();
        // All constants in this block share the MESSAGE field type, since each value type is a
        // message class.
        WireFormat.FieldType fieldType = WireFormat.FieldType.MESSAGE;
        primaryRoutes = GeneratedMessageLite.h(descriptor, segment, null, 150, fieldType, false, TripSegment.class);
        secondaryRoutes = GeneratedMessageLite.h(RouteSummary.H(), TripSegment.v(), null, 150, fieldType, false, TripSegment.class);
        stops = GeneratedMessageLite.h(StopSummary.a0(), TripSegment.v(), null, 150, fieldType, false, TripSegment.class);
        transfers = GeneratedMessageLite.h(LegSummary.Y(), TripSegment.v(), null, 150, fieldType, false, TripSegment.class);
        // LegSummary carries four constants, each with a different integer argument: 150 for
        // transfers, 151 for mode, 152 for walkingLegs and 153 for bikeLegs. Every other
        // containing type has a single constant.
        walkingLegs = GeneratedMessageLite.h(LegSummary.Y(), TripSegment.v(), null, 152, fieldType, false, TripSegment.class);
        bikeLegs = GeneratedMessageLite.h(LegSummary.Y(), TripSegment.v(), null, 153, fieldType, false, TripSegment.class);
        // Unlike the list constants, mode is built with i, and its value type's accessor result is
        // passed twice.
        mode = GeneratedMessageLite.i(LegSummary.Y(), TripSegment.Field.Value.H(), TripSegment.Field.Value.H(), null, 151, fieldType, TripSegment.Field.Value.class);
        alerts = GeneratedMessageLite.h(AlertSummary.z(), TripSegment.v(), null, 150, fieldType, false, TripSegment.class);
        vehicles = GeneratedMessageLite.h(VehicleSummary.E(), TripSegment.v(), null, 150, fieldType, false, TripSegment.class);
        fareRules = GeneratedMessageLite.h(TypeProjection.T(), TripSegment.v(), null, 150, fieldType, false, TripSegment.class);
        segments = GeneratedMessageLite.h(TypeParameter.G(), TripSegment.v(), null, 150, fieldType, false, TripSegment.class);
    }

    /**
     * Adds all twelve constants. Calling this static method first runs the class's static
     * initialisation, so none of them is null when added.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
        extensionRegistry.a(routeTypeExtension);
        extensionRegistry.a(primaryRoutes);
        extensionRegistry.a(secondaryRoutes);
        extensionRegistry.a(stops);
        extensionRegistry.a(transfers);
        extensionRegistry.a(walkingLegs);
        extensionRegistry.a(bikeLegs);
        extensionRegistry.a(mode);
        extensionRegistry.a(alerts);
        extensionRegistry.a(vehicles);
        extensionRegistry.a(fareRules);
        extensionRegistry.a(segments);
    }
}
