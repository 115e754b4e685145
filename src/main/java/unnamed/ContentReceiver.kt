package unnamed

/**
 * 内容接收回调。
 */
fun interface ContentReceiver {
  /**
   * 处理接收到的内容。
   *
   * @param content 接收到的内容。
   */
  fun onContentReceived(content: String)
}
