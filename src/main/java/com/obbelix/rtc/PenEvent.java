/*
 * Plain data carrier for pen packets: obtain builds a new instance on each call and copies its
 * nine arguments into the public fields, and being Serializable lets an event travel in an Intent
 * or Bundle.
 */
package com.obbelix.rtc;

import java.io.Serializable;

/**
 * One pen packet of a class (16 bytes on the wire): cmd, paper number, pressure (bits 6-7 the
 * action: 0 up, 1 line, 2 move, 3 erase rect), reserve (bits 0-4 the colour, bits 5-7 the role)
 * and the source id, then a segment x1,y1 - x2,y2 in the 6900x4800 note space.
 */
public class PenEvent implements Serializable {
    public int cmd;
    public int paperSn;
    /**
     * The action is (pressure >> 6) & 3, so 0x80 gives 2, a move.
     */
    public int pressure;
    /**
     * The colour is reserve & 0x1F and the role is (reserve >> 5) & 7.
     */
    public int reserve;
    public int srcId;
    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public static PenEvent obtain(int cmd, int paperSn, int pressure, int reserve, int srcId,
            int x1, int y1, int x2, int y2) {
        PenEvent event = new PenEvent();
        event.cmd = cmd;
        event.paperSn = paperSn;
        event.pressure = pressure;
        event.reserve = reserve;
        event.srcId = srcId;
        event.x1 = x1;
        event.y1 = y1;
        event.x2 = x2;
        event.y2 = y2;
        return event;
    }
}
