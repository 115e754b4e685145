/*
 * Three strategies turn a classifier descriptor into display text, each rendering a type parameter
 * by its name alone. For classes, SimpleNameRenderer passes v75.m's result to renderFqName,
 * NameChainRenderer gathers names through enclosing classes for wme.c, and DotSeparatedRenderer
 * builds a dot-joined path through enclosing classes and the package.
 */
package unnamed

internal interface ClassifierRenderer {
  fun render(classifier: ClassifierDescriptor, renderer: DescriptorRenderer): String

  object SimpleNameRenderer : ClassifierRenderer {
    override fun render(classifier: ClassifierDescriptor, renderer: DescriptorRenderer): String =
      when (classifier) {
        is TypeParameterDescriptor ->
          renderer.renderName(classifier.name, false)
        else ->
          renderer.renderFqName(v75.m(classifier))
      }
  }

  object NameChainRenderer : ClassifierRenderer {
    override fun render(classifier: ClassifierDescriptor, renderer: DescriptorRenderer): String {
      if (classifier is TypeParameterDescriptor) {
        return renderer.renderName(classifier.name, false)
      }

      val segments = mutableListOf<Name>()
      var currentDeclaration: DeclarationDescriptor = classifier

      // Collects names from the classifier outwards through its enclosing classes.
      while (true) {
        // The classifier's own name goes in first, so Inner nested in Outer yields segments
        // [Inner, Outer]; the walk stops at the first container that is not a class.
        segments.add(currentDeclaration.name)
        val next = currentDeclaration.containingDeclaration
        if (next !is ClassDescriptor) break
        currentDeclaration = next
      }

      return wme.c(oo3.X(segments))
    }
  }

  object DotSeparatedRenderer : ClassifierRenderer {
    override fun render(classifier: ClassifierDescriptor, renderer: DescriptorRenderer): String =
      renderClassifier(classifier)

    private fun renderClassifier(classifier: ClassifierDescriptor): String {
      val subName = wme.b(classifier.name)
      if (classifier is TypeParameterDescriptor) return subName
      val declaration = classifier.containingDeclaration
      val superName = renderContainer(declaration)
      // renderContainer recurses through enclosing classes, so Inner inside Outer renders as
      // "Outer.Inner" with any package text in front; a null or empty container leaves only the
      // simple name.
      return if (superName.isNullOrEmpty()) subName else "$superName.$subName"
    }

    private fun renderContainer(declaration: DeclarationDescriptor): String? =
      when (declaration) {
        is ClassDescriptor -> renderClassifier(declaration)
        is PackageFragment2 -> wme.a(declaration.e().i())
        else -> null
      }
  }
}
