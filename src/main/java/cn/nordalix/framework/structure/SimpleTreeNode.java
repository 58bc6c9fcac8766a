/*
 * A deprecated, serializable generic tree node. addChild wraps a value in a new node, links it
 * back to this node as its parent and returns it, so deeper levels are built by calling addChild
 * on the returned node.
 */
package cn.nordalix.framework.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SimpleTreeNode<T> implements Serializable {

    private T data;
    private List<SimpleTreeNode<T>> children;
    private SimpleTreeNode<T> parent;

    public SimpleTreeNode(T data) {
        this.data = data;
        this.children = new ArrayList<SimpleTreeNode<T>>();
    }

    public SimpleTreeNode<T> addChild(T child) {
        SimpleTreeNode<T> childNode = new SimpleTreeNode<T>(child);
        childNode.parent = this;
        this.children.add(childNode);
        return childNode;
    }

    public T getData(){
        return data;
    }

    public List<SimpleTreeNode<T>> getChildren(){
        return children;
    }
}
