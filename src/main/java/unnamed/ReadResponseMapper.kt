/*
 * Maps a ReadResponse to its readResponse ListMessage and can be passed wherever a plain function
 * is expected.
 */
package unnamed

object ReadResponseMapper : (ReadResponse) -> ListMessage {

    override fun invoke(response: ReadResponse): ListMessage {
        return response.readResponse
    }
}
