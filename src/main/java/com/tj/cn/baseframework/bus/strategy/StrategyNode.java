/*
 * Bus node named STRATEGY that owns one StrategySource and hands it the pile data source chosen at
 * registration: AutoDataSource for automatic region loading, or TrackDataSource for a manually
 * chosen site interval. Each register method sets the global auto download flag and registers
 * STRATEGY_COMPONENT; until one of them is called, getDataSource returns null. The node follows
 * the board and process components of other nodes and binds or unbinds the strategy as they
 * register and unregister; open and close do the same for both at once.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.utils.CharUtils;

@Node(use = true,value = "STRATEGY")
public class StrategyNode extends BusNode {

    private IDataSource dataSource;
    private StrategySource strategy;

    public IDataSource getDataSource() {
        return dataSource;
    }

    public StrategyNode(){
        strategy=new StrategySource();
    }

    public StrategySource getStrategy(){
        return strategy;
    }

    public void registerAuto(){
        SysOperator.isAutoDownload=true;
        dataSource = new AutoDataSource();
        strategy.setDataSource(dataSource);

        registerComponent("STRATEGY", "STRATEGY_COMPONENT");

    }
    public void registeManual(){
        SysOperator.isAutoDownload=false;
        String siteIntervalId = SysOperator.getSiteIntervalId();
        // A site interval id stored on SysOperator selects that interval; otherwise
        // TrackDataSource is built with its no-argument constructor.
        if (!CharUtils.isEmpty(siteIntervalId)) {
            dataSource = new TrackDataSource(siteIntervalId);
        }else{
            dataSource = new TrackDataSource();
        }
        strategy.setDataSource(dataSource);
        registerComponent("STRATEGY", "STRATEGY_COMPONENT");
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        if(nodeName.equals("SSM")){
            if(componentName.equals("SSM_BOARD")){
                strategy.bindBoard();
            }

        }
        if(nodeName.equals("PROCESS")){
            if(componentName.equals("PROCESS_COMPONENT")){
                strategy.bindProcess();
            }

        }
    }


    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        if(nodeName.equals("SSM")){
            if(componentName.equals("SSM_BOARD")){
                strategy.unBindBoard();
            }
        }
        if(nodeName.equals("PROCESS")){
            if(componentName.equals("PROCESS_COMPONENT")){
                strategy.unBindProcess();
            }
        }
    }

    @Override
    public void open(){
        // initVar runs before the binds because bindProcess sets the isWork flag that initVar
        // creates.
        if(strategy!=null){
            strategy.initVar();
            strategy.bindBoard();
            strategy.bindProcess();
        }
    }
    @Override
    public void close(){
        if(strategy!=null){
            strategy.unBindBoard();
            strategy.unBindProcess();
        }
    }
}
