package unnamed

/** Where a text field puts its caret when its value is set: the first commit's SelectionScope (START/END/ANY/SELECT_ALL). */
typealias CaretPlacement = SelectionScope
