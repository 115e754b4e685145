/*
 * Annotation processor that does nothing in any round.
 */
package unnamed;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;

public final class ProcessorStub extends AbstractProcessor {
	// Claims no annotations.
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		// Returning false leaves every annotation type unclaimed, so other processors still
		// receive them.
		return false;
	}
}
