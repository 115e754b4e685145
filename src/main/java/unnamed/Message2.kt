package unnamed

/** The activity feed's tree node (date, story and event nodes): the node adapter library's BaseNode. */
typealias Message2 = com.chad.library.adapter.base.entity.node.BaseNode
