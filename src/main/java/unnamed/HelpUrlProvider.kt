package unnamed

/**
 * Where the help articles (HelpArticle: base plus the article's path) live: the app's brand URL
 * base, the same one its SupportArticle links are built on (BrandUrlBuilder.baseUri), with a
 * closing '/'.
 */
object HelpUrlProvider {
    val baseUrl: String
        get() = "${AppComponent.get().brandUrlBuilder().baseUri}/"
}
