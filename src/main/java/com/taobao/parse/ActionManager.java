/*
 * Hands out one lazily created, shared ActionManager, ButtonAction and CommandAction. The
 * CommandAction is rebound to the requesting form on each call.
 */
package com.taobao.parse;

import com.taobao.buy.FormImpl;

/**
 * 通用点击类 
 */
public class ActionManager{
	private static ButtonAction buttonAction;
	private static CommandAction commandAction;
	private static ActionManager instance;
	private ActionManager() {
	}
	public static ActionManager getInstance(){
		if(instance==null){
			instance = new ActionManager();
		}
		return instance;
	}
	public ButtonAction getButtonAction(){
		if(buttonAction==null){
			buttonAction = new ButtonAction();
		}
		return buttonAction;
	}
	/**
	 * Because one CommandAction is shared, this call's form replaces whatever form an earlier
	 * caller set.
	 */
	public CommandAction getCommandAction(FormImpl f){
		if(commandAction==null)
			commandAction = new CommandAction(f);
		else
			commandAction.setFormImpl(f);
		return commandAction;
	}
}
