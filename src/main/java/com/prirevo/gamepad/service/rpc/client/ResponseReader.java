/*
 * Reads response frames from the client socket on its own thread: four NUL characters, a four-byte
 * id, a four-byte body length, then the body. Each decoded body is stored in the client's
 * responseMap under its id, and the shared lock is notified so a sendAndWait caller can pick it
 * up. A bad marker, an id of 0 or any read error ends the loop and disconnects the client.
 */
package com.prirevo.gamepad.service.rpc.client;

import java.io.DataInputStream;

import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.util.FormatUtil;
import com.prirevo.gamepad.service.util.Logger;

final class ResponseReader
    implements Runnable
{

    final RpcClient client;

    ResponseReader(RpcClient rpcclient)
    {
        client = rpcclient;
       
    }

    @Override
    public final void run()
    {
        while(client.running)
        {
            Logger.getInstance().error("response thread start");
            try
            {
                 byte abyte0[] = new byte[4];
                 new DataInputStream(client.socket.getInputStream()).readFully(abyte0);
                 String totalrespone =new String(abyte0);
                 
                 // Any other marker means the stream no longer lines up with the framing, so
                 // reading stops instead of searching for the next frame.
                 if(!totalrespone.equals("\0\0\0\0"))
                 {
                     Logger.getInstance().error("rpc start flag error!");
                     break;
                 }
                 
                 abyte0 = new byte[4];
                 new DataInputStream(client.socket.getInputStream()).readFully(abyte0);
                 int id =FormatUtil.fromBytes(abyte0);
                 abyte0 = new byte[4];
                 new DataInputStream(client.socket.getInputStream()).readFully(abyte0);
                 int length = FormatUtil.fromBytes(abyte0);
                 
                 Logger.getInstance().logFormatted("id ## %d body len %d",new Object[] {
                         Integer.valueOf(id), Integer.valueOf(length)
                 });
                 // An id of 0 is treated as an end signal and leads to disconnect.
                 if(id == 0)
                 {
                     break;
                 }
                 
                 // A zero or negative length carries no body; nothing is stored and the next frame
                 // is read.
                 if(length >0)
                 {
                     byte[] data = new byte[length];
                     int readlen = 0;
                     int len = 0;
                     // read may return fewer bytes than asked, so this repeats until the body is
                     // full or the stream ends. For length 10, a read of 6 leaves lleft 4, and a
                     // read of 4 brings lleft to 0 and breaks. At end of stream the unread tail of
                     // data stays zero-filled.
                     do
                     {
                         len +=readlen;
                         int lleft = length - len;
                         if(lleft <= 0)
                         {
                              break;
                         }
                         
                         readlen = client.socket.getInputStream().read(data,len,lleft);
                     } while(readlen!=-1);
                     
                     RpcResponse response =client.codec.decode(data);
                     if(response!=null)
                     {
                        response.setId(Integer.valueOf(id));
                        // Stored before notify, so the woken waiter finds the entry when it checks
                        // the map.
                        client.responseMap.put(response.getId(),response);
                        synchronized(client.lock)
                        {
                            // notify wakes one thread waiting on lock; sendAndWait callers are
                            // serialized on the client, so at most one is waiting.
                            client.lock.notify();
                        }
                     }
                 } 
                                 
            }
            catch(Exception e)
            {
                Logger.getInstance().logThrowable(e);
                client.running = false;
                break;
            }
        }
        
        client.disconnect();
    }

}
