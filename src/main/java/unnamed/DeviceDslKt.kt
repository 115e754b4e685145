/*
 * Entry points for a builder-style DSL. Each function makes a new builder and runs the caller's
 * block with that builder as receiver. It then converts the builder into the finished object.
 * filter is the exception: it skips the block and returns a new FilterBuilder.
 */
package unnamed

fun createDevice(
        device: Device,
        deviceType: FactoryWrapper<out DelegatingProvider>,
        block: EntityBinding.() -> Unit
): Action {
    val binding = EntityBinding(device, deviceType)
    binding.block()
    return binding.buildRequest()
}

fun createHome(block: AutomationCreateRequestBuilder.() -> Unit): AutomationCreateRequest {
    val builder = AutomationCreateRequestBuilder()
    builder.block()
    return builder.build()
}

fun filter(): FilterBuilder {
    return FilterBuilder()
}

fun nodeTree(block: AutomationNodeList.() -> Unit): NodeTreeWrapper {
    val bundle = AutomationNodeList()
    bundle.block()
    return bundle.toNodeTree()
}

fun sequentialFlow(block: NodeGroup.() -> Unit): SequentialFlow {
    val group =  NodeGroup()
    // apply runs the block on the group and returns that same group, so toNodeBundle sees the
    // state the block left.
    return group.apply { this.block() }.toNodeBundle()
}
