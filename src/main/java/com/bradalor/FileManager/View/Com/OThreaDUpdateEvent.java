/*
 * A contract for views that take data from any thread and apply it while drawing.
 */
package com.bradalor.FileManager.View.Com;

public interface OThreaDUpdateEvent {
    public int upDateView(Object data);//数据更新后，会等到绘制时，再响应数据处理函数
    public int onDrawData();            //其他线程更新数据后，会在数据处理函数中处理数据
}
