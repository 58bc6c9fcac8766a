/*
 * A mutable node of a CheckTree, holding its item, its parent and child links, its depth level and
 * two kinds of check state. CheckTree sets the children after construction and writes the flags as
 * checks propagate.
 */
package cn.nordalix.framework.structure.tree;

import java.util.List;

class TreeNode<T> {

    private T value; //节点值
    private TreeNode parent;
    private List<TreeNode<T>> children;
    private Boolean checkState; //选择状态，true-全选，false-没选，null-半选
    private boolean checked; //false-没选，true-已选
    /**
     * Stays true until CheckTree gives the node children. Only checkable nodes have their
     * checkState written directly; the others derive it from their children.
     */
    private boolean checkable;
    /**
     * Roots are level 1 and each child is one level deeper; printTree groups its output by this
     * value.
     */
    private int level;
    private boolean selectable; // false时不设置勾选状态

    public TreeNode(T value, TreeNode parent, List<TreeNode<T>> children, int level, boolean selectable) {
        this.value = value;
        this.parent = parent;
        this.children = children;
        // New nodes start unchecked, with checkState false rather than null, and checkable.
        checkState = false;
        checkable = true;
        this.level = level;
        this.selectable = selectable;
    }

    public T getValue() {
        return value;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode<T>> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode<T>> children) {
        this.children = children;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Boolean getCheckState() {
        return checkState;
    }

    public void setCheckState(Boolean checkState) {
        this.checkState = checkState;
    }

    public int getLevel() {
        return level;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
