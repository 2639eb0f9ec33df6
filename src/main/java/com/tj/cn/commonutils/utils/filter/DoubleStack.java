/*
 * Holds two stacks in one fixed array. The left stack grows upward from index 0 and the right one
 * grows downward from the last index, so either side can take every free slot until the two tops
 * meet. A StackOrder argument picks Left, the right side, or All for both, and pop and peek throw
 * for All.
 */
package com.tj.cn.commonutils.utils.filter;

public class DoubleStack extends AbstractStack {
    private Object[] items;
    private int maxSize;
    private int leftBottom;
    private int leftTop;
    private int rightTop;
    private int rightBottom;

    public DoubleStack(int size) {
        this.items = new Object[size];
        maxSize = size;
        // When empty, each top sits one step outside the array: -1 on the left and maxSize on the
        // right.
        leftBottom = -1;
        leftTop = leftBottom;
        rightBottom = maxSize;
        rightTop = maxSize;
    }
    @Override
    public void push(Object obj, StackOrder order) {
        // Fullness is shared, so a push on either side fails once the tops are adjacent; any order
        // other than Left pushes onto the right stack.
        if (this.isFull()) {
            throw new IllegalStateException("DoubleStack is Full");
        } else if (order == StackOrder.Left) {
            items[++leftTop] = obj;
        } else {
            items[--rightTop] = obj;
        }
    }

    @Override
    public Object pop(StackOrder order) {
        // Emptiness is checked first, so an empty side, or All with both sides empty, throws the
        // Empty error.
        if (this.isEmpty(order)) {
            throw new IllegalStateException("DoubleStack is Empty");
        } else if(order == StackOrder.All){
            throw new IllegalStateException("Must indicate the stack");
        } else if (order == StackOrder.Left) {
            return items[leftTop--];
        } else {
            return items[rightTop++];
        }
    }

    @Override
    public Object peek(StackOrder order) {
        if (this.isEmpty(order)) {
            throw new IllegalStateException("DoubleStack is Empty");
        } else if(order == StackOrder.All){
            throw new IllegalStateException("Must indicate the stack");
        } else if (order == StackOrder.Left) {
            return items[leftTop];
        } else {
            return items[rightTop];
        }
    }

    @Override
    public void clear() {
        for (int i = 0; i < this.maxSize; i++) items[i] = null;
        leftTop = leftBottom;
        rightTop = maxSize;
        items = new Object[maxSize];
    }

    @Override
    public int count(StackOrder order) {
        if (order == StackOrder.All) {
            // With size 4, after two left pushes and one right push, leftTop is 1 and rightTop is
            // 3, giving 2 + 1 = 3.
            return leftTop + 1 + (maxSize - rightTop);
        } else if (order == StackOrder.Left) {
            return leftTop + 1;
        } else {
            return maxSize - rightTop;
        }
    }

    @Override
    public Object[] toArray(StackOrder order) {
        if (isEmpty(order)) {
            throw new IllegalStateException("DoubleStack is Empty");
        } else if (order == StackOrder.All) {
            // All copies the whole backing array, so the free slots between the tops come back as
            // null.
            return items.clone();
        } else if (order == StackOrder.Left) {
            Object[] temp = new Object[leftTop + 1];
            // leftTop - leftBottom equals leftTop + 1, the left element count, copied bottom
            // first.
            System.arraycopy(items, 0, temp, 0, leftTop - leftBottom);
            return temp;
        } else {
            Object[] temp = new Object[maxSize - rightTop];
            System.arraycopy(items, rightTop, temp, 0, maxSize - rightTop);
            return temp;
        }
    }

    @Override
    public boolean isFull() {
        // With size 4, leftTop 1 and rightTop 2, the array is full because 1 + 1 == 2.
        return this.leftTop + 1 == this.rightTop;
    }

    @Override
    public boolean isEmpty(StackOrder order) {
        if (order == StackOrder.All) {
            return this.leftTop == -1 && this.rightTop == this.maxSize;
        } else if (order == StackOrder.Left) {
            return this.leftTop == leftBottom;
        }else{
            return this.rightTop == rightBottom;
        }
    }
    
    
}
