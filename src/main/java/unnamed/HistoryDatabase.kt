package unnamed

/**
 * The DBFlow database that Luna configures as HistoryDatabase (DatabaseConfig.builder takes the
 * class that names a database). No table of the sources names it, so it declares nothing.
 */
class HistoryDatabase
