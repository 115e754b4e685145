package unnamed;

public final class EncodedPayload extends p3k implements v5k {

	// The byte array is not used; the builder starts from oqj's instance.
	public EncodedPayload(byte[]b){
		super(oqj.X());
	}
}
