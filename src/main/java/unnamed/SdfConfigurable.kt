package unnamed

interface SdfConfigurable : NodeCollection {

  /**
   * Builds a request from [block] and adds it to the node list.
   */
  fun configure(block: AutomationNodeList.() -> Unit) {
    // Every call builds a fresh request from block and passes it to addNode.
    nodeList().addNode(buildRequest(block))
  }
}
