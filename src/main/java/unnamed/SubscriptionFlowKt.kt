package unnamed

import com.google.home.HomeException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.scan

val subscriptionFlowLogger: LevelLoggers = createTag("SubscriptionFlow")

/**
 * Merges all subscriptions into one map of object id to contents, emitting only non-empty maps
 * that differ from the last emission.
 */
fun ApplicationClient.observeSubscriptions(
    subscriptionParamList: List<SubscriptionParam>
): Flow<Map<String, Map<String, Any>>> {
    val flows =
        subscriptionParamList.map { subscription -> createSubscriptionFlow(subscription) }
    // Entries in added replace existing ones with the same id, then removed ids are dropped, so an
    // id in both ends up removed. Non-event results keep the previous map.
    val mergedFlow =
        flows.merge().scan(SubscriptionData(subscriptionParamList.size, emptyMap())) { acc, result ->
            when (result) {
                is SubscriptionEvent -> SubscriptionData(
                    acc.expectedSize,
                    acc.deviceDataMap + result.added - result.removed
                )

                else -> acc
            }
        }
            // Skip the empty initial state
            .drop(1)
            .retry { cause -> cause !is CancellationException }
    // The retry above restarts every subscription and the scan, so after a failure the map
    // rebuilds from empty. The empty-map filter hides that gap, and it also means removing every
    // object never emits an empty map.
    return mergedFlow
        .filter { data -> data.deviceDataMap.isNotEmpty() }
        .map { data -> data.deviceDataMap }
        .distinctUntilChanged()
}

/**
 * Observe subscription changes matching the given object filter and trait filter.
 *
 * @param objectFilter The filter of object states to match.
 * @param traitFilter The filter of trait IDs to match.
 */
fun ApplicationClient.observeFilteredSubscriptions(
    objectFilter: FilterQuery,
    traitFilter: List<String> = emptyList()
): Flow<Map<String, Map<String, Any>>> = observeSubscriptions(
    listOf(
        SubscriptionParam(objectFilter, traitFilter)
    )
)

/**
 * Each result is forwarded as it arrives. A SubscriptionFailure is sent as a value first and then
 * fails the flow with its exception.
 */
private fun ApplicationClient.createSubscriptionFlow(subscription: SubscriptionParam): Flow<Any?> {
    return channelFlow<Any?> {
        try {
            for (result in openSubscription(subscription)) {
                when (result) {
                    is SubscriptionFailure -> {
                        sendValue(this, result)
                        // Closing with the exception makes collectors see it as an error after the
                        // failure value. break stops reading further results.
                        close(result.exception)
                        break
                    }

                    else -> {
                        sendValue(this, result)
                    }
                }
            }

            // Ends the flow normally when the subscription runs out of results.
            close()
        } catch (e: Exception) {
            close(e)
        }
    }.buffer(Channel.UNLIMITED)
}

/**
 * The unlimited buffer fuses into this channel, so sends do not wait for capacity. Cancellation is
 * swallowed, and other send failures propagate to the caller.
 */
private fun sendValue(channel: SendChannel<Any?>, value: Any?) {
    try {
        channel.trySendBlocking(value).getOrThrow()
    } catch (_: CancellationException) {
    }
}

/**
 * Builds a comprehensive dependency graph from raw object state maps.
 * Creates graph nodes for each object and establishes parent-child relationships
 * based on ComponentRelationshipTrait embedded in the object states.
 * Objects without relationships are marked as roots.
 *
 * @param objectStore The object store containing raw object data with traits
 * @return ObjectGraph containing all nodes and root identifiers with full relationship data
 */
fun buildDependencyGraph(objectStore: Map<String, Map<String, Any>>): ObjectGraph {
    // Nodes exist only for objects in a relationship. Parent ids get a node even when absent from
    // objectStore.
    val nodes = mutableMapOf<String, GraphNode>()
    val objectRelationships = mutableListOf<Pair<String, String>>() // child -> parent
    // Holds both children and parents, so only objects on neither side of a relationship become
    // roots.
    val hasParent = mutableSetOf<String>()

    objectStore.keys.forEach { objectId ->
        val objectData = objectStore.loadObject(objectId)
        // A missing trait or one that fails to decode or parse counts as no relationship.
        val relationship = try {
            (objectData.traits["home.platform.traits.device.ComponentRelationshipTrait"] as EncodedTrait?)?.let {
                ComponentRelationship.parseFrom(
                    it.data.decodeBase64()
                )
            }
        } catch (e: Exception) {
            subscriptionFlowLogger.warning().log("[%s] Failed to parse ComponentRelationshipTrait", objectData.id)
            null
        }
        val parentResourceId = relationship?.getParentResourceId()

        if (parentResourceId != null) {
            objectRelationships.add(objectId to parentResourceId)
            hasParent.add(objectId)
            hasParent.add(parentResourceId)
        }
    }

    // Pre-allocate nodes, using maps so we can avoid having to recreate nodes.
    objectRelationships.forEach { (childId, parentId) ->
        val childNode = nodes.getOrPut(childId) { GraphNode(childId, 0, parentId) }
        // The child may already exist as a parent node created with a null parent, so the parent
        // is set explicitly.
        childNode.parentNodeId = parentId
        nodes.getOrPut(parentId) { GraphNode(parentId, 0, null) }.children += childNode
        // inDegree counts parents, and the sort in rebuildChangedObjects consumes it in place.
        childNode.inDegree += 1
    }

    // Object without relationships are root nodes.
    val roots = objectStore.keys.filterNot { it in hasParent }.toSet()

    return ObjectGraph(nodes, roots)
}

/**
 * Rebuilds objects with changes while efficiently updating only affected objects.
 * Uses dependency-aware rebuilding when graphEnabled is set, simple rebuilding otherwise.
 *
 * @param objectCache The object cache to update
 * @param objectStore The object store containing map data (complete state)
 * @param changedObjects IDs of the objects that changed; an empty set rebuilds every object
 * @param createObject Function to create objects from map data
 * @param graphEnabled Whether objects are built in dependency order
 */
fun <T> rebuildChangedObjects(
    objectCache: MutableMap<String, T?>,
    objectStore: Map<String, Map<String, Any>>,
    changedObjects: Set<String>,
    createObject: (ObjectData, List<T?>) -> T,
    graphEnabled: Boolean,
) {
    // An empty changedObjects rebuilds everything. Changed ids not in the store are ignored.
    if (!graphEnabled) {
        // Rebuild affected objects
        val objectsToRebuild = mutableListOf<String>()
        objectStore.keys.forEach { id ->
            if (changedObjects.isEmpty() || id in changedObjects) {
                objectsToRebuild.add(id)
            }
        }
        objectsToRebuild.forEach { objectId ->
            objectCache[objectId] = createObject(
                objectStore.loadObject(objectId),
                emptyList()
            )
        }
        return
    }

    // Step 1: Build dependency graph once from objectStore - get both graph and roots
    val objectGraph = buildDependencyGraph(objectStore)
    val graph = objectGraph.nodes
    val roots = objectGraph.roots

    // Step 2: Collect affected root objects
    val rootsToRebuild = mutableListOf<String>()
    // Roots have no dependencies, so they are built directly.
    for (rootId in roots) {
        if (changedObjects.isEmpty() || rootId in changedObjects) {
            rootsToRebuild.add(rootId)
        }
    }

    // Step 3: Rebuild roots that need updating
    for (rootId in rootsToRebuild) {
        objectCache[rootId] = createObject(
            objectStore.loadObject(rootId),
            emptyList()
        )
    }

    // Step 4: Run topological sort over the graph, updating the nodes' in-degrees in place
    val topoQueue = ArrayDeque<String>()

    // Seed the queue with all nodes without a parent, including unaffected roots.
    graph.forEach { (nodeId, node) ->
        if (node.inDegree == 0) {
            topoQueue.add(nodeId)
        }
    }

    val processedInPartialSort = ArrayDeque<GraphNode>()
    var processedCount = 0

    // Kahn's order visits parents before children. A child is queued only once every parent has
    // been visited.
    while (topoQueue.isNotEmpty()) {
        val nodeId = topoQueue.removeFirst()
        val node = graph[nodeId]
            ?: throw HomeException.m("Node $nodeId not found in graph")

        // Only add to sorted list if this affected node needs processing
        if (changedObjects.isEmpty() || nodeId in changedObjects) {
            // addFirst reverses the visit order, so descendants precede their ancestors in the
            // build list.
            processedInPartialSort.addFirst(node)
        }
        // Counts every visited node, changed or not, for the cycle check.
        processedCount++

        // Update in-degrees for children and continue traversal
        node.children.forEach { child ->
            child.inDegree -= 1
            if (child.inDegree == 0) {
                topoQueue.add(child.nodeId)
            }
        }
    }

    // Verify we processed all nodes (no cycles)
    if (processedCount != graph.size) {
        // Nodes on a cycle never reach inDegree 0. For example, A parent of B and B parent of A
        // leaves processedCount 0 against size 2.
        throw HomeException.m("Cycle detected in object relationship graph")
    }

    // Step 5: Use optimized topological rebuild with pre-computed sorted list
    buildInTopologicalOrder(
        objectCache,
        objectStore,
        processedInPartialSort,
        createObject,
        graph,
        changedObjects.isNotEmpty()
    )
}

/**
 * Builds objects in topological order (dependencies first), with caching of already built objects.
 */
fun <T> buildInTopologicalOrder(
    objectCache: MutableMap<String, T?>,
    objectStore: Map<String, Map<String, Any>>,
    topoSorted: List<GraphNode>,
    createObject: (ObjectData, List<T?>) -> T,
    graph: Map<String, GraphNode>,
    isPartialRebuild: Boolean,
) {
    val queue = ArrayDeque<GraphNode>()
    val addedQueueNodes = topoSorted.mapTo(mutableSetOf()) { it.nodeId }
    queue.addAll(topoSorted)

    while (queue.isNotEmpty()) {
        // Every child must already be in objectCache. A missing or null entry throws.
        val node = queue.removeFirst()

        // Get dependencies from the node's children
        val children = node.children.sortedWith(ChildSelector())

        // Build dependency objects list
        val dependencyObjects = children.map { childId ->
            objectCache[childId.nodeId] ?: throw HomeException.m(
                "Child object $childId not found in built objects"
            )
        }

        // Create the current object with its dependencies
        val objectData = objectStore.loadObject(node.nodeId)
        val built = createObject(objectData, dependencyObjects)
        objectCache[node.nodeId] = built

        // Add parent to queue only if we're doing a partial rebuild
        if (node.parentNodeId != null && isPartialRebuild) {
            node.parentNodeId?.let { parentId ->
                if (addedQueueNodes.add(parentId)) {
                    // buildDependencyGraph creates a node for every parent id, so this lookup
                    // finds one. addedQueueNodes ensures each ancestor is queued once.
                    queue.add(graph[parentId]!!)
                }
            }
        }
    }
}

fun Map<String, Map<String, Any>>.toObjectList(): List<ObjectData> {
    return map { (objectId, contents) ->
        ObjectData(objectId, contents.toMap(), false)
    }
}

fun Map<String, Map<String, Any>>.loadObject(objectId: String): ObjectData {
    // An id missing from the store yields empty contents rather than an error.
    return ObjectData(objectId, this[objectId]?.toMap() ?: emptyMap(), false)
}

/**
 * Observe changes to a specific object type and construct objects of that type from the live data.
 *
 * @param objectType The object type to observe
 * @param createObject Function to create objects of type T from object data
 */
fun <T> ApplicationClient.observeObjectType(
    objectType: String,
    createObject: (ObjectData) -> T,
): Flow<T?> =
    observeObjectFlow(objectType, { objectData, _ -> createObject(objectData) }, false)

/**
 * Observe changes to a specific object type and build objects of that type from the live data.
 * Subscribes to objects matching the given object type.
 *
 * When graphEnabled is set, dependencies within objects are detected using ComponentRelationshipTrait
 * relationships, so that dependent objects are built after their dependencies in topological order.
 *
 * @param objectType The object type to observe
 * @param createObject Function to create objects of type T from object data and dependency objects
 */
fun <T> ApplicationClient.observeObjectFlow(
    objectType: String,
    createObject: (ObjectData, List<T?>) -> T,
    graphEnabled: Boolean
): Flow<T?> {
    val filter = FilterQuery(
        matchers = listOf(FilterObjectTypeSupported(objectType))
    )

    val changesFlow: Flow<Any?> = createSubscriptionFlow(SubscriptionParam(filter, emptyList()))

    // Non-events keep the state but mark it unchanged, so the filter drops them.
    return changesFlow
        .scan(ObjectFlowState<T>()) { state, result ->
            if (result !is SubscriptionEvent) {
                return@scan ObjectFlowState(state.objectStore, state.objectCache, false)
            }
            // Merge the changes into the object store and rebuild the changed objects
            val objectStore = state.objectStore + result.added - result.removed
            // A copy of the cache map is updated and carried into the next state.
            val objectCache = state.objectCache.toMutableMap()
            result.removed.forEach { objectId -> objectCache.remove(objectId) }
            // A removal-only event passes an empty key set, which rebuilds every object.
            rebuildChangedObjects(
                objectCache,
                objectStore,
                result.added.keys,
                createObject,
                graphEnabled
            )
            ObjectFlowState(objectStore, objectCache, true)
        }
        .filter { state -> state.changed }
        .map { state -> state.objectCache.values.firstOrNull() }
        .distinctUntilChanged()
}
