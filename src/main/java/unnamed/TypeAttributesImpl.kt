/*
 * Copies the source, endpoint and target ids from a route payload into the base payload.
 */
package unnamed

class TypeAttributesImpl(
    attributes: EndpointRoutePayload
) : EndpointPayloadImpl(
    sourceId = attributes.sourceId,
    endpointIds = attributes.endpointIds,
    targetId = attributes.targetId
)
