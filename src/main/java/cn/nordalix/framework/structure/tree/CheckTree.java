/*
 * Keeps a check tree over a flat list of items: subclasses give each item's key and parent key,
 * and build links every item under the item that owns its parent key. Each node carries a checked
 * flag, written only on selectable nodes, and a tri-state checkState in which null means
 * half-checked. Leaves get their state directly, and parents derive theirs upward in updateParent.
 * setChecked finds a node by key, pushes the state down its subtree when asked, propagates it up,
 * then notifies the listener. build must run before the other methods, because the root list is
 * null until then.
 */
package cn.nordalix.framework.structure.tree;

import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.ObjectUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 勾选树，由键值构成,
 * 只有叶子节点有勾选状态，非叶子节点有半选状态
 */
public abstract class CheckTree<T, K> {

    /**
     * Holds only the root nodes and is null until build runs.
     */
    private List<TreeNode> nodes;
    /**
     * A copy of every item passed to build, roots included.
     */
    private List<T> items;
    /**
     * When this is empty every node is selectable; otherwise only nodes whose key is listed are
     * selectable.
     */
    private List<K> filterKeys = new ArrayList<>();
    private CheckListener listener;

    public void setCheckListener(CheckListener listener) {
        this.listener = listener;
    }

    public abstract K getItemKey(T item);

    public abstract K getParentKey(T item);

    public abstract String keyToString(K key);

    /**
     * Roots become level-1 nodes in the given order. The roots are removed from the caller's
     * allData list, which then serves as the child pool; items is copied first so it still holds
     * them.
     */
    public void build(List<T> roots, List<T> allData) {
        this.items = new ArrayList<>();
        items.addAll(allData);

        allData.removeAll(roots);
        List<T> childrenList = allData;
        nodes = new ArrayList<>();
        boolean nodeSelectable;
        for (T root : roots) {
            nodeSelectable = filterKeys.isEmpty() || filterKeys.contains(getItemKey(root));
            TreeNode<T> trackTreeNode = new TreeNode<>(root, null, new ArrayList<TreeNode<T>>(), 1, nodeSelectable);
            nodes.add(trackTreeNode);
        }

        // A CopyOnWriteArrayList is used because buildChildren removes items while iterating. Its
        // iterator works on a snapshot, so the removal does not throw
        // ConcurrentModificationException.
        CopyOnWriteArrayList<T> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        copyOnWriteArrayList.addAll(childrenList);
        buildChildren(copyOnWriteArrayList);
    }

    /**
     * 为每个节点构建孩子节点，采用广度遍历为每个节点构建孩子
     *
     * @param childrenList 每个数据在选择树种作为孩子节点存在
     */
    private void buildChildren(CopyOnWriteArrayList<T> childrenList) {
        // Works breadth-first: each dequeued node claims every remaining item whose parent key
        // equals its key, in pool order, and queues the new children. For example, with root A and
        // pool [B (parent A), C (parent B)], A claims B and B then claims C, at levels 1, 2 and 3.
        // Items whose parent never appears are left out of the tree.
        Queue<TreeNode> queue = new ArrayDeque<>();
        for (TreeNode node : nodes) {
            queue.offer(node);
        }

        while (!queue.isEmpty()) {
            TreeNode node = queue.poll();
            if (childrenList.isEmpty()) {
                break;
            }
            List<TreeNode> treeNodes = new ArrayList<>();
            for (T bean : childrenList) {
                if (getParentKey(bean).equals(getNodeKey(node))) {
                    childrenList.remove(bean);
                    // A node that receives a child becomes non-checkable, so its checkState is
                    // later derived from its children in updateParent rather than set directly.
                    node.setCheckable(false);

                    boolean nodeSelectable = filterKeys.isEmpty() || filterKeys.contains(getItemKey(bean));
                    TreeNode<T> newTreeNode = new TreeNode<>(bean, node, new ArrayList<TreeNode<T>>(),
                            node.getLevel() + 1, nodeSelectable);
                    newTreeNode.setCheckable(true);
                    queue.offer(newTreeNode);
                    treeNodes.add(newTreeNode);
                }
            }
            // The list is replaced even when empty, so a node with no matching items keeps an
            // empty, non-null children list.
            node.setChildren(treeNodes);
        }
    }

    /**
     * 查找包含指定key的节点
     *
     * @param key 检索的key
     * @return 树节点
     */
    private TreeNode findNode(K key) {
        // Searches depth-first over each root in order and returns the first node in pre-order
        // whose key equals key. It returns null when none matches or build has not run.
        if (nodes != null) {
            List<TreeNode> findList = new ArrayList<>();
            for (TreeNode argNode : nodes) {
                findNodes(argNode, key, false, findList);
                if (findList.size() > 0) {
                    return findList.get(0);
                }
            }
        }
        return null;
    }

    /**
     * 递归查找包含指定key的节点列表
     *
     * @param node 查找的起始节点
     * @param key  检索的key
     * @param all  true-表示可以查找key对应节点的子节点
     */
    private void findNodes(TreeNode node, K key, boolean all, List<TreeNode> findList) {
        // With all=false, descent stops at a match but continues through sibling subtrees, so
        // findList can hold several nodes with equal keys. With all=true, the match and every
        // descendant are collected.
        if (getNodeKey(node).equals(key)) {
            findList.add(node);
            if (!all) {
                return;
            }
        }
        List<TreeNode> children = node.getChildren();
        if (!children.isEmpty()) {
            for (TreeNode oneChild : children) {
                if (all) {
                    findList.add(oneChild);
                }
                findNodes(oneChild, key, all, findList);
            }
        }
    }

    /**
     * 更新指定节点的选择状态
     *
     * @param node      指定节点
     * @param newState  新的选择状态
     * @param updateAll 是否更新包含的所有子节点
     */
    private void setNodeChecked(TreeNode node, boolean newState, boolean updateAll) {
        //检测节点是否有必要更新
        if (node.isChecked() == newState && node.getCheckState() != null && node.getCheckState() == newState) {
            // Skipped only when both the flag and the tri-state already equal newState; a
            // half-checked node (checkState null) is always processed.
            return;
        }
        // Works breadth-first from the node. checked is written only on selectable nodes, and
        // checkState only on checkable ones, meaning nodes that never received children. Each
        // visited node then pushes its state up through updateParent.
        Queue<TreeNode> queue = new ArrayDeque<>();
        queue.add(node);
        while (!queue.isEmpty()) {
            TreeNode oneNode = queue.poll();
            if (oneNode.isSelectable()) {
                oneNode.setChecked(newState);
            }
            if (oneNode.isCheckable()) {
                oneNode.setCheckState(newState);
            }

            updateParent(oneNode);

            //如果需要更新所有，从广度遍历设置节点
            if (updateAll) {
                List<TreeNode> children = oneNode.getChildren();
                if (children != null && !children.isEmpty()) {
                    for (TreeNode child : children) {
                        queue.add(child);
                    }
                }
            }
        }

        printTree(getNodeKey(node));
    }

    /**
     * 设置指定key的节点的状态
     *
     * @param key       指定key
     * @param newState  新的选择状态
     * @param updateAll 是否更新包含的所有子节点
     */
    public void setChecked(K key, boolean newState, boolean updateAll) {
        // The listener is notified only when the key resolves to a node; an unknown key does
        // nothing.
        TreeNode targetNode = findNode(key);
        if (targetNode != null) {
            setNodeChecked(targetNode, newState, updateAll);
            notifyChecked();
        }
    }

    /**
     * 设置整棵树的状态
     *
     * @param newState 指定的新状态
     */
    public void setAllChecked(boolean newState) {
        // 更新所有子节点
        for (TreeNode node : nodes) {
            // Each root is updated together with its whole subtree, and the listener is notified
            // once per root.
            setChecked(getNodeKey(node), newState, true);
        }
    }

    /**
     * onTreeChanged fires on every change. onAllCheckedChanged fires only when computeCheckState
     * reports all checked (true) or none checked (false), never for a mixed tree.
     */
    private void notifyChecked() {
        if (listener != null) {
            listener.onTreeChanged();

            LogUtil.log("Tree.onCheck()");

            Boolean nodeState = computeCheckState();
            if (nodeState != null) {
                listener.onAllCheckedChanged(nodeState);
            }

        }
    }

    /**
     * 计算整棵树的选择状态
     *
     * @return true-表示全部选择，false-表示全部没选，null-表示有选择过，但没有全选
     */
    private Boolean computeCheckState() {
        // Counts only selectable nodes, by their checked flag, across every level, and returns
        // null as soon as both a checked and an unchecked one have been seen. If no node is
        // selectable, both flags stay true and the result is true, because checked is tested
        // first.
        if (nodes != null) {
            boolean uncheck = true;
            boolean checked = true;
            Queue<TreeNode> queue = new ArrayDeque<>();
            for (TreeNode node : nodes) {
                queue.add(node);
            }
            TreeNode nodeTemp;
            while (!queue.isEmpty()) {
                nodeTemp = queue.poll();
                if (nodeTemp.isSelectable()) {
                    if (nodeTemp.isChecked()) {
                        uncheck = false;
                    } else {
                        checked = false;
                    }
                }
                if (!uncheck && !checked) {
                    return null;
                }
                List<TreeNode> children = nodeTemp.getChildren();
                if (children != null) {
                    for (TreeNode nodeChild : children) {
                        queue.add(nodeChild);
                    }
                }
            }
            if (checked) {
                return true;
            } else if (uncheck) {
                return false;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * A mixed tree (null) counts as false here and in isNoneChecked.
     */
    public boolean isAllChecked() {
        Boolean allChecked = computeCheckState();
        return allChecked != null && allChecked;
    }

    public boolean isNoneChecked() {
        Boolean allChecked = computeCheckState();
        return allChecked != null && !allChecked;
    }

    /**
     * Maps each root key, or each direct child key of the node found for root, to that node's
     * checkState; a null value means half-checked.
     */
    public Map<K, Boolean> getChildrenCheckStates(K root) {
        Map<K, Boolean> childrenCheckStates = new HashMap<>();
        if (root == null) {
            for (TreeNode treeNode : nodes) {
                childrenCheckStates.put(getNodeKey(treeNode), treeNode.getCheckState());
            }
        } else {
            TreeNode node = findNode(root);
            List<TreeNode> children = node.getChildren();
            for (TreeNode childNode : children) {
                childrenCheckStates.put(getNodeKey(childNode), childNode.getCheckState());
            }
        }
        return childrenCheckStates;
    }

    /**
     * 返回选中节点的key列表
     *
     * @return 选中列表
     */
    public List<K> getCheckedKeys() {
        // Works breadth-first from the roots. A node whose flag is set and whose checkState is
        // true is collected, and its subtree is not visited. Only half-checked nodes (checkState
        // null) are descended into; all others are skipped together with their subtrees. Returns
        // null before build.
        if (nodes != null) {
            Queue<TreeNode> queue = new ArrayDeque<>();
            for (TreeNode oneNode : nodes) {
                queue.add(oneNode);
            }
            List<TreeNode> checkedList = new ArrayList<>();
            TreeNode nodeTemp;
            while (!queue.isEmpty()) {
                nodeTemp = queue.poll();
                if (nodeTemp.isChecked() && ObjectUtils.isEqual(nodeTemp.getCheckState(), true)) {
                    checkedList.add(nodeTemp);
                } else if (nodeTemp.getCheckState() == null) {
                    List<TreeNode> children = nodeTemp.getChildren();
                    if (!children.isEmpty()) {
                        for (TreeNode childNode : children) {
                            queue.add(childNode);
                        }
                    }
                }
            }
            return toKeys(checkedList);
        }
        return null;
    }

    /**
     * 树节点列表中的值转换值key列表
     *
     * @param list 树节点列表
     * @return key列表
     */
    private List<K> toKeys(List<TreeNode> list) {
        List<K> checkedKeys = new ArrayList<>();
        for (TreeNode node : list) {
            K value = getNodeKey(node);
            checkedKeys.add(value);
        }
        return checkedKeys;
    }

    /**
     * 根据当前节点及其兄弟节点的状态更新父节点的状态
     *
     * @param node 当前操作节点
     */
    private void updateParent(TreeNode node) {
        // Compares every sibling, including the node itself, with the node. If all agree, the
        // parent takes the node's state: its checked flag when selectable, else its checkState.
        // Otherwise the parent becomes half-checked (null), and any change recurses to the
        // grandparent.
        TreeNode parent = node.getParent();
        //根节点就不更新
        if (parent == null) {
            return;
        }

        // For example, take leaves A and B under P, both selectable and unchecked. Checking A
        // gives A checked=true and checkState=true; B's flag is false, so the loop breaks and P
        // goes from false to null. Checking B next makes both match, so P becomes true and the
        // change climbs.
        boolean isAllChildEquals = true;
        for (TreeNode child : (List<TreeNode>) parent.getChildren()) {
            //当前节点自身：检查其选择状态是否一致
            if (getNodeKey(child).equals(getNodeKey(node))) {
                // The node itself counts as consistent only if its checkState is non-null and
                // matches its checked flag; an unselectable node is passed over.
                if (node.isSelectable()) {
                    if (node.getCheckState() != null && node.getCheckState() == node.isChecked()) {
                        continue;
                    } else {
                        isAllChildEquals = false;
                        break;
                    }
                } else {
                    continue;
                }
            }
            if (node.isSelectable() && child.isSelectable()) {
                if (node.isChecked() != child.isChecked() ||
                        node.getCheckState() != child.getCheckState()) {
                    isAllChildEquals = false;
                    break;
                } else {
                    continue;
                }
            }
            if (node.isSelectable() && !child.isSelectable()) {
                if ((child.getCheckState() != null && node.isChecked() != child.getCheckState())
                        || node.getCheckState() != child.getCheckState()) {
                    isAllChildEquals = false;
                    break;
                } else {
                    continue;
                }
            }
            if (!node.isSelectable() && child.isSelectable()) {
                if ((node.getCheckState() != null && node.getCheckState() != child.isChecked())
                        || node.getCheckState() != child.getCheckState()) {
                    isAllChildEquals = false;
                    break;
                } else {
                    continue;
                }
            }
            if (!node.isSelectable() && !child.isSelectable()) {
                if (node.getCheckState() != child.getCheckState()) {
                    isAllChildEquals = false;
                    break;
                } else {
                    continue;
                }
            }

        }

        boolean needSetParent = false;
        if (isAllChildEquals) {
            // The parent is rewritten only when it differs, so the upward recursion stops at the
            // first ancestor that needs no change.
            if (parent.getCheckState() == null || parent.getCheckState() != node.getCheckState()) {
                needSetParent = true;

                if (node.isSelectable()) {
                    parent.setCheckState(node.isChecked());
                } else {
                    parent.setCheckState(node.getCheckState());
                }
            }
        } else if (parent.getCheckState() != null) {
            needSetParent = true;
            parent.setCheckState(null);

            // 父的父全部要设为null，递归传递同步状态
            updateParent(parent);
        }

        if (needSetParent) {
            //递归同步状态
            updateParent(parent);
        }
    }

    /**
     * 获取所有顶层节点
     *
     * @return 顶层节点列表
     */
    public List<T> getRootItems() {
        List<T> roots;
        // When there are no roots, an immutable empty list is returned.
        if (nodes.isEmpty()) {
            roots = Collections.emptyList();
        } else {
            roots = new ArrayList<>();
            for (TreeNode treeNode : nodes) {
                roots.add((T) treeNode.getValue());
            }
        }
        return roots;
    }

    public List<T> getAllItems() {
        return items;
    }

    /**
     * Keys come from the subclass's getItemKey on the node's value, and every key comparison in
     * this class uses equals on them.
     */
    public K getNodeKey(TreeNode node) {
        return getItemKey((T) node.getValue());
    }

    /**
     * Logs the subtree level by level. Nodes of one level share one log line, and each line except
     * the last ends in a row of underscores.
     */
    private void printTree(K key) {
        TreeNode node = findNode(key);
        int level = node.getLevel();
        if (node != null) {
            Queue<TreeNode> queue = new ArrayDeque<>();
            queue.offer(node);
            StringBuffer buffer = new StringBuffer();
            while (!queue.isEmpty()) {
                TreeNode oneNode = queue.poll();
                if (oneNode.getLevel() != level) {
                    LogUtil.log(buffer.toString() + "__________________________________");
                    buffer = new StringBuffer();
                    level = oneNode.getLevel();
                }
                buffer.append(keyToString(getNodeKey(oneNode)) + "-" +
                        oneNode.isChecked() + "-" +
                        oneNode.getCheckState() + "   ");
                List<TreeNode> children = oneNode.getChildren();
                if (children != null) {
                    for (TreeNode childNode : children) {
                        queue.offer(childNode);
                    }
                }
            }
            LogUtil.log(buffer.toString());
        }
    }

    /**
     * Callbacks fired by notifyChecked after each setChecked that finds its node.
     */
    public interface CheckListener {
        /**
         * 结构改变时调用
         */
        void onTreeChanged();

        /**
         * 全部选中状态改变时调用
         *
         * @param allChecked 是否全部选中
         */
        void onAllCheckedChanged(boolean allChecked);
    }
}
