/* Stand-in for the appkefu customer-service chat SDK (not available here): the chat screen's callbacks. */
package com.appkefu.lib.interfaces;

public interface KFCallBack {
	Boolean useTopRightBtnDefaultAction();
	void OnChatActivityTopRightButtonClicked();
	void OnECGoodsImageViewClicked(String goodsImageUrl);
	void OnECGoodsTitleDetailClicked(String goodsTitle);
	void OnECGoodsPriceClicked(String goodsPrice);
	void OnEcGoodsInfoClicked(String goodsInfo);
	Boolean userSelfFaqAction();
	void OnFaqButtonClicked();
}
