/*
 * Builds a Request with the given ID, calling its c() before returning it.
 */
package com.prirevo.gamepad.data.request;

import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;

public final class RequestFactory
{  
  public static Request createRequest(int requestID)  
  {  
    Request request = new Request(requestID);   
    request.c();  
    return request;  
  }  
}
