/*
 * Maps an integer request type to a newly created handler object for the datadroid RequestService
 * base class. Each call logs the type, then builds a fresh instance for types 1 through 11 and
 * returns null for any other value.
 */
package com.prirevo.gamepad.data.service;

import com.prirevo.gamepad.data.handler.CategoryGameListHandler;
import com.prirevo.gamepad.data.handler.CategoryListService;
import com.prirevo.gamepad.data.handler.ClientLogHandler;
import com.prirevo.gamepad.data.handler.GameCheckService;
import com.prirevo.gamepad.data.handler.GameInfoService;
import com.prirevo.gamepad.data.handler.HotGameListHandler;
import com.prirevo.gamepad.data.handler.HotKeywordsService;
import com.prirevo.gamepad.data.handler.KeywordCompletionService;
import com.prirevo.gamepad.data.handler.NewGameListHandler;
import com.prirevo.gamepad.data.handler.RankListService;
import com.prirevo.gamepad.data.handler.SearchGameHandler;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.thirdparty.datadroid.service.RequestService;
import com.prirevo.gamepad.thirdparty.datadroid.service.d;

public class DataRequestService extends RequestService {
	/**
	 * Overrides the superclass hook with the fixed constant 4 rather than a computed value.
	 */
	@Override
	protected final int a() {
		return 4;
	}

	/**
	 * Tests requestType by exact equality down an if-else chain, and the first match wins. A new
	 * handler is built on every call and nothing is cached. For example, 8 yields a
	 * SearchGameHandler, while 0 or 12 leaves request null.
	 */
	@Override
	public final d a(int requestType) {
		Logger.getInstance().logFormatted("get game list#####requestType %d",
				requestType);
		d request = null;
		if (requestType == 1) {
			request = new HotGameListHandler();
		} else if (requestType == 2) {
			request = new GameInfoService();
		} else if (requestType == 3) {
			request = new RankListService();
		} else if (requestType == 4) {
			request = new CategoryListService();
		} else if (requestType == 3) {
			request = new RankListService();
		} else if (requestType == 7) {
			request = new KeywordCompletionService();
		} else if (requestType == 6) {
			request = new HotKeywordsService();
		} else if (requestType == 8) {
			request = new SearchGameHandler();
		} else if (requestType == 5) {
			request = new CategoryGameListHandler();
		} else if (requestType == 10) {
			request = new GameCheckService();
		} else if (requestType == 9) {
			request = new ClientLogHandler();
		} else if (requestType == 11) {
			// Type 11 is the only branch that logs again before creating its handler, and it logs
			// at error level.
			Logger.getInstance().error("get newest game list#####");
			request = new NewGameListHandler();
		}
		// Null here means the type matched none of the branches.
		return request;
	}
}
