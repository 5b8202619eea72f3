/*
 * Handles soft-key commands by matching the command's name against the shared commands in VStatic.
 * Back, home, help and search open a cached form or build a new one. Upgrade and exit ask for
 * confirmation before leaving the MIDlet. Back needs formImpl, which the shared instance gets from
 * ActionManager.getCommandAction.
 */
package com.taobao.parse;

import com.sun.lwuit.Command;
import com.sun.lwuit.events.ActionEvent;
import com.taobao.buy.FormCommon;
import com.taobao.buy.FormHelp;
import com.taobao.buy.FormImpl;
import com.taobao.buy.FormIndex;
import com.taobao.buy.FormSearch;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * 通用按钮事件
 */
public class CommandAction extends ListenerAction{
	/**
	 * The form whose history Back consults. It is replaced on each ActionManager.getCommandAction
	 * call.
	 */
	private FormImpl formImpl;
	public CommandAction(FormImpl formImpl) {
		this.formImpl = formImpl;
	}
	public void actionPerformed(ActionEvent evt) {
		Command com = evt.getCommand();
		// Commands are matched by name, not by identity, so any command whose name equals a
		// VStatic command's name triggers that branch.
		if(VStatic.COMM_BACK.getCommandName().equals(com.getCommandName())){
			FormCommon.get().setShopLoadImg(true);
			String url = null;
			// The history is looked up by the form's UIID. When none is stored, Back falls back to
			// the index form. Otherwise the stored code is routed through ButtonAction.sendUrl
			// with this form as the previous page.
			url = FormCommon.get().getHistory(formImpl.getUIID());
			if(url==null){ //return to index
				FormCommon common = FormCommon.get();
				if(common.getFormIndex()!=null){
					FormIndex index = common.getFormIndex();
					index.show();
					index.reset();
				}else{
					new FormIndex(VStatic.HOME_URL,FormCommon.get().getFormCurrent());
				}
			}else{
				ButtonAction.sendUrl(url,formImpl);
			}
		}else if(VStatic.COMM_HELP.getCommandName().equals(com.getCommandName())){
			FormCommon.get().setShopLoadImg(true);
			FormCommon common = FormCommon.get();
			if(common.getFormHelp()!=null){
				FormHelp help = common.getFormHelp();
				help.show();
				help.reset();
			}else{
				new FormHelp(VStatic.COMMAND_HELP_URL,FormCommon.get().getFormCurrent());
			}
		}else if(VStatic.COMM_HOME.getCommandName().equals(com.getCommandName())){
			FormCommon.get().setShopLoadImg(true);
			FormCommon common = FormCommon.get();
			if(common.getFormIndex()!=null){
				FormIndex index = common.getFormIndex();
				index.show();
				index.reset();
			}else{
				new FormIndex(VStatic.HOME_URL,FormCommon.get().getFormCurrent());
			}
		}else if(VStatic.COMM_UPGRADE.getCommandName().equals(com.getCommandName())){
			// Upgrade runs only when the UPGRADE flag is set and the user confirms. It then asks
			// the platform to open the upgrade address and ends the MIDlet. If the request fails,
			// the exception is ignored and the MIDlet keeps running.
			if(VStatic.UPGRADE){
				if(FormCommon.get().customShow("有新版本，将更新客户端！",false)){
					try{
						VStatic.MIDLET.platformRequest(VStatic.UPGRADE_URL);
						VStatic.MIDLET.notifyDestroyed();
					}catch(ConnectionNotFoundException e){}
				}
			}else{
				FormCommon.get().customShow("您的版本已是最新版本!",true);
			}
		}else if(VStatic.COMM_SEARCH.getCommandName().equals(com.getCommandName())){
			FormCommon.get().setShopLoadImg(true);
			FormCommon common = FormCommon.get();
			if(common.getFormSearch()!=null){
				FormSearch index = common.getFormSearch();
				index.show();
				index.reset();
			}else{
				new FormSearch("local://c/search.conf",FormCommon.get().getFormCurrent());
			}
		}else if(VStatic.COMM_EXIT.getCommandName().equals(com.getCommandName().trim())){
			if(FormCommon.get().customShow("确定退出示例商城客户端吗?",false)){
				VStatic.MIDLET.notifyDestroyed();
			}
		}
	}
	public void setFormImpl(FormImpl formImpl) {
		this.formImpl = formImpl;
	}
}
