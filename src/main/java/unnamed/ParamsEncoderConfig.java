/*
 * Field setup for encoding EnhancementParams: the static block runs once at class load and pairs
 * the three field names, in order, with abl values set through a(1), a(2) and a(3).
 */
package unnamed;

import java.io.IOException;

public final class ParamsEncoderConfig implements dsc {
	/**
	 * Single shared instance; the class keeps no other state.
	 */
	public static final ParamsEncoderConfig INSTANCE = new ParamsEncoderConfig();

	public ParamsEncoderConfig() {
	}

	@Override
	public final void a(Object value, Object obj) throws IOException {
		// the casts check the argument types; encoding itself always fails
		EnhancementParams params = (EnhancementParams) value;
		esc context = (esc) obj;
		throw null;
	}

	static {
		j27.b textEnhancement = j27.a("textEnhancementParam");
		abl textEnhancementTag = new abl();
		textEnhancementTag.a(1);
		textEnhancement.b(textEnhancementTag.b()).a();
		j27.b autoWhiteBalance = j27.a("autoWhiteBalanceEnabled");
		abl autoWhiteBalanceTag = new abl();
		autoWhiteBalanceTag.a(2);
		autoWhiteBalance.b(autoWhiteBalanceTag.b()).a();
		j27.b lightnessEnhancement = j27.a("lightnessEnhancementParam");
		abl lightnessEnhancementTag = new abl();
		lightnessEnhancementTag.a(3);
		lightnessEnhancement.b(lightnessEnhancementTag.b()).a();
	}
}
