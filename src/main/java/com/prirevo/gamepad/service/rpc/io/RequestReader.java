/*
 * Per-connection server thread that reads request frames from the client, hands each body to
 * ActionDispatcher and places the encoded reply on the connection's outQueue. Frames are four NUL
 * characters, a four-byte id, a four-byte length and the body. A failed action gets an error reply
 * and reading continues. A parse failure gets an error reply and ends the connection. Any other
 * throwable, such as the client closing the stream, ends it without a reply. The connection is
 * closed whenever the thread leaves.
 */
package com.prirevo.gamepad.service.rpc.io;

import java.io.DataInputStream;

import com.prirevo.gamepad.service.rpc.ActionException;
import com.prirevo.gamepad.service.rpc.ParseException;
import com.prirevo.gamepad.service.util.FormatUtil;
import com.prirevo.gamepad.service.util.Logger;

final class RequestReader
    implements Runnable
{

    final ServerConnection connection;

    RequestReader(ServerConnection serversocket)
    {
        connection = serversocket;
    }

    @Override
    public final void run()
    {
        try
        {
            // ServerConnection.close sets closed, so a close from another thread stops the loop
            // before the next frame.
            while (!connection.closed)
            {
                byte abyte0[] = new byte[4];
                new DataInputStream(connection.input).readFully(abyte0);
                String totalrespone = new String(abyte0);
                if (!totalrespone.equals("\0\0\0\0"))
                {
                    Logger.getInstance().error("rpc start flag error!");
                    throw new ParseException("rpc start flag error!");
                }
                abyte0 = new byte[4];
                new DataInputStream(connection.input).readFully(abyte0);
                int id = FormatUtil.fromBytes(abyte0);
                abyte0 = new byte[4];
                new DataInputStream(connection.input).readFully(abyte0);
                int length = FormatUtil.fromBytes(abyte0);
                // A negative length throws NegativeArraySizeException here; it reaches the outer
                // Throwable handler and the connection is closed.
                byte[] data = new byte[length];
                int readlen = 0;
                int len = 0;
                // Fills data across partial reads. For length 8, reads of 5 and then 3 bring lleft
                // to 0 and the loop breaks.
                do
                {
                    len += readlen;
                    int lleft = length - len;
                    if (lleft <= 0)
                    {
                        break;
                    }
                    readlen = connection.input.read(data, len, lleft);
                }while (readlen != -1);

                String request = new String(data);

                Logger.getInstance().error(" rpc id:" + id + "body length:" + length + " request :" + request);

                try
                {
                    
                    byte response[] = ActionDispatcher.getInstance().dispatch(id, request);
                    // offer on the unbounded LinkedBlockingQueue always succeeds.
                    connection.outQueue.offer(response);
                }catch(ParseException e){
                    // Rethrown so it leaves the loop and reaches the outer handler, which sends an
                    // error reply and then closes.
                    throw e;
                }catch(ActionException actionexception)
                {
                    Logger.getInstance().logThrowable(actionexception);
                    // The connection stays open, and the next frame is read.
                    ServerConnection.sendErrorResponse(connection, id);
                }catch(Exception exception1)
                {
                    Logger.getInstance().logThrowable(exception1);
                    ServerConnection.sendErrorResponse(connection, id);
                }
            }
        }
        catch (ParseException parseexception)
        {
            Logger.getInstance().logThrowable(parseexception);
            // Uses the id stored in the exception. The bad-marker case throws one built without a
            // frame id.
            ServerConnection.sendErrorResponse(connection, parseexception.getId());
        }
        catch (Throwable throwable)
        {
            Logger.getInstance().logThrowable(throwable);
        }
        finally
        {
            // Closing also removes the connection from RpcServer's list through setCodec.
            connection.close();
            Logger.getInstance().error("ProcessRequestThread exist!");
        }
    }
}
