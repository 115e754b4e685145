package unnamed;

/**
 * Node of a tree.
 */
public abstract class TreeNode {
    /**
     * Get the parent node, may be {@code null} if there is not.
     *
     * @return the parent node
     */
    public abstract TreeNode getParent();

    /**
     * Get the name of the node.
     *
     * @return the name
     */
    public abstract String getName();

    /**
     * Has parent.
     *
     * @return {@code true} if the node has a parent
     */
    public boolean hasParent() {
        return getParent() != null;
    }

}
