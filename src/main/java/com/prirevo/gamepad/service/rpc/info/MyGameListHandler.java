/*
 * Writes the game list response into data.myGameList as one JSON object per GameModel. Each object
 * holds the model's number, description, name and enabled flag under the keys id, appName,
 * packageName and isUser. Requests carry no fields, so newRequest returns an EmptyRequest and
 * fillRequest ignores the JSON.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.db.game.model.GameModel;
import com.prirevo.gamepad.service.rpc.RpcMessageCodec;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MyGameListHandler extends RpcMessageCodec
{
	@Override
	protected final RpcRequest newRequest()
	{
		return new EmptyRequest();
	}

	@Override
	protected final void fillRequest(RpcRequest request, JSONObject json)
	{

	}

	@Override
	protected final void fillResponse(JSONObject json, RpcResponse response) throws JSONException
	{
		GameModelsResponse gameModelResponse = (GameModelsResponse)response;
		JSONObject         data              = new JSONObject();
		JSONArray          gameModelArray    = new JSONArray();
		GameModel[]        gameModels        = gameModelResponse.getGames();
		
		// A null array yields an empty myGameList rather than a missing key, because data.put runs
		// after this block in either case.
		if (gameModels != null)
		{
			for (GameModel game : gameModels)
			{
				JSONObject gameModelJson = new JSONObject();
				gameModelJson.put("id", game.getNumber());
				// Descriptions and names that StringUtils.isEmpty reports as empty are written as
				// "", and note the mapping: appName comes from the description and packageName
				// from the name.
				gameModelJson.put("appName", (  StringUtils.isEmpty(game.getDescription())? "" : game.getDescription()));
				gameModelJson.put("packageName", (  StringUtils.isEmpty(game.getName())? "" : game.getName()));
				gameModelJson.put("isUser", game.isEnabled());
				gameModelArray.put(gameModelJson);
			}
		}

		data.put("myGameList", gameModelArray);
		json.put("data", data);
	}
}
