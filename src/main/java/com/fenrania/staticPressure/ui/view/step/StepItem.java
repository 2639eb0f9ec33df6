/*
 * Data holder for one step in a progress list: a description, an order number and a StepState.
 * StepManager advances the state and StepAdapter draws it. Each StepState constant pairs an index
 * with a display message, and toString uses that message.
 */
package com.fenrania.staticPressure.ui.view.step;

/**
 * 步骤监听Item
 */
public class StepItem {


    /**
     * 步骤进度枚举
     */
    public enum StepState {
        //未开始
        UNREADY(0, "未开始"),
        //进行中
        START(1, "进行中"),
        //已完成
        SUCCESS(2, "已完成"),
        //未完成
        FAILED(3, "未完成");

        /**
         * Index values run 0 to 3 in declaration order. Enum constants are shared, so setIndex and
         * setMsg change the value for every item that holds that state.
         */
        int index;
        String msg;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        StepState(int index, String msg) {
            this.index = index;
            this.msg = msg;
        }

    }

    /**
     * 进度说明
     */
    private String stepInfo;
    /**
     * 步骤顺序
     */
    private int position;
    /**
     * 步骤的执行结果
     */
    private StepState state;

    public String getStepInfo() {
        return stepInfo;
    }

    public void setStepInfo(String stepInfo) {
        this.stepInfo = stepInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public StepState getState() {
        return state;
    }

    public void setState(StepState state) {
        this.state = state;
    }

    public StepItem(StepState state, String stepInfo, int position) {
        this.state = state;
        this.stepInfo = stepInfo;
        this.position = position;
    }

    /**
     * Leaves state null; toString and adapter binding then throw NullPointerException until
     * setState is called.
     */
    public StepItem() {
    }

    @Override
    public String toString() {
        // Example: stepInfo "Check", position 2, state SUCCESS gives "Check2:" followed by
        // SUCCESS's message.
        return stepInfo + position + ":" + state.getMsg();
    }

}
