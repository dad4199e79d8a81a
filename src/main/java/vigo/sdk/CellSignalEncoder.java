/*
 * Serializes Android cell identity and signal readings into a binary stream through a
 * PacketWriter. Each radio type has a marker used throughout: 1 for GSM, 2 for WCDMA, 3 for LTE
 * and 4 for NR. The write*Cell methods write the marker and an identity record, then a short
 * giving the byte length of the signal block that follows, then the block itself. The write*Signal
 * methods write only a timestamped signal block, with the marker in front when asked. Most signal
 * values come from reflection on private fields or methods of the platform signal-strength
 * objects, chosen by SDK level, and keep defaults when a lookup fails. writeRecord rebuilds an
 * identity record from a RegisteredCellHolder and appends that holder's signalList.
 */
package vigo.sdk;

import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * The class has no fields, so each method's output depends only on its arguments, the SDK level
 * and the uptime clock.
 */
public class CellSignalEncoder {

    /**
     * Writes one NR signal block: the optional marker byte 4, the uptime timestamp, then six
     * shorts for CSI and SS RSRP, RSRQ and SINR. Each value starts at Integer.MAX_VALUE, so any
     * value that cannot be read is written as 32767.
     */
    void writeNrSignal(CellSignalStrengthNr css, PacketWriter writer, boolean hasMark) {
        int CsiRsrp = Integer.MAX_VALUE;
        int CsiRsrq = Integer.MAX_VALUE;
        int CsiSinr = Integer.MAX_VALUE;
        int SsRsrp = Integer.MAX_VALUE;
        int SsRsrq = Integer.MAX_VALUE;
        int SsSinr = Integer.MAX_VALUE;

        // All six reads share one try. The first field that is missing or inaccessible ends the
        // sequence: fields read before it keep their values and the rest stay at the default. For
        // example, if mCsiSinr is absent, CsiRsrp and CsiRsrq are written as read and the other
        // four as 32767.
        try {
            Class clazz = css.getClass();
            {
                Field field = clazz.getDeclaredField("mCsiRsrp");
                // The earlier accessibility flag is put back after getInt. If getInt throws, the
                // restore is skipped and the outer catch takes over.
                boolean access = field.isAccessible();
                field.setAccessible(true);
                CsiRsrp = field.getInt(css);
                field.setAccessible(access);
            }
            {
                Field field = clazz.getDeclaredField("mCsiRsrq");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                CsiRsrq = field.getInt(css);
                field.setAccessible(access);
            }
            {
                Field field = clazz.getDeclaredField("mCsiSinr");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                CsiSinr = field.getInt(css);
                field.setAccessible(access);
            }
            {
                Field field = clazz.getDeclaredField("mSsRsrp");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                SsRsrp = field.getInt(css);
                field.setAccessible(access);
            }
            {
                Field field = clazz.getDeclaredField("mSsRsrq");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                SsRsrq = field.getInt(css);
                field.setAccessible(access);
            }
            {
                Field field = clazz.getDeclaredField("mSsSinr");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                SsSinr = field.getInt(css);
                field.setAccessible(access);
            }
        } catch (Exception ignored) {
        }

        try {
            // hasMark decides whether the block describes itself. With it, the NR marker 4 comes
            // first, the same value writeNrCell and writeRecord use. Without it, the caller must
            // already know the type.
            if (hasMark)
                writer.writeByte((byte) 4);
            // elapsedRealtime is milliseconds since boot, and the cast keeps its low 32 bits. Each
            // value at or beyond either short limit is replaced by Short.MAX_VALUE. So 40000
            // becomes 32767, -50 stays -50, and the Integer.MAX_VALUE default also becomes 32767.
            writer.writeInt((int) SystemClock.elapsedRealtime())
                    .writeShort((short) (CsiRsrp >= Short.MAX_VALUE || CsiRsrp <= Short.MIN_VALUE ? Short.MAX_VALUE : CsiRsrp))
                    .writeShort((short) (CsiRsrq >= Short.MAX_VALUE || CsiRsrq <= Short.MIN_VALUE ? Short.MAX_VALUE : CsiRsrq))
                    .writeShort((short) (CsiSinr >= Short.MAX_VALUE || CsiSinr <= Short.MIN_VALUE ? Short.MAX_VALUE : CsiSinr))
                    .writeShort((short) (SsRsrp >= Short.MAX_VALUE || SsRsrp <= Short.MIN_VALUE ? Short.MAX_VALUE : SsRsrp))
                    .writeShort((short) (SsRsrq >= Short.MAX_VALUE || SsRsrq <= Short.MIN_VALUE ? Short.MAX_VALUE : SsRsrq))
                    .writeShort((short) (SsSinr >= Short.MAX_VALUE || SsSinr <= Short.MIN_VALUE ? Short.MAX_VALUE : SsSinr));
        } catch (Exception e) {
            // Any exception while writing is not rethrown. The method calls writer.finish()
            // instead, and bytes written before the failure stay in the writer.
            writer.finish();
        }
    }

    /**
     * Writes one LTE signal block: the optional marker byte 3, the timestamp, RSSI, RSRP, RSRQ and
     * RSSNR as shorts, CQI as a byte and timing advance as an int. That is 17 bytes after the
     * marker.
     */
    void writeLteSignal(CellSignalStrengthLte ss, PacketWriter writer, boolean hasMark) {

        // The defaults set how an unread value looks on the wire. RSSI and CQI go out as -1, and
        // RSRP, RSRQ and RSSNR as 32767. Timing advance starts at Integer.MAX_VALUE, which is
        // mapped to -1 at write time.
        int Rssi = -1;
        int Rsrp = Short.MAX_VALUE;
        int Rsrq = Short.MAX_VALUE;
        int Rssnr = Short.MAX_VALUE;
        int Cqi = -1;
        int TimingAdvance = Integer.MAX_VALUE;
        // The SDK level picks how values are read. Below Q the code reads private fields named
        // mSignalStrength, mRsrp and so on. From Q on it invokes getter methods by reflection. On
        // both paths the first failed lookup stops the reads and leaves the remaining values at
        // their defaults.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                Class clazz = ss.getClass();
                // On this path RSSI comes from mSignalStrength. The later blocks reuse the same
                // field and access variables instead of declaring new ones.
                Field field = clazz.getDeclaredField("mSignalStrength");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                Rssi = field.getInt(ss);
                field.setAccessible(access);

                {
                    field = clazz.getDeclaredField("mRsrp");
                    access = field.isAccessible();
                    field.setAccessible(true);
                    Rsrp = field.getInt(ss);
                    field.setAccessible(access);
                }

                {
                    field = clazz.getDeclaredField("mRsrq");
                    access = field.isAccessible();
                    field.setAccessible(true);
                    Rsrq = field.getInt(ss);
                    field.setAccessible(access);
                }

                {
                    field = clazz.getDeclaredField("mRssnr");
                    access = field.isAccessible();
                    field.setAccessible(true);
                    Rssnr = field.getInt(ss);
                    field.setAccessible(access);
                }

                {
                    field = clazz.getDeclaredField("mCqi");
                    access = field.isAccessible();
                    field.setAccessible(true);
                    Cqi = field.getInt(ss);
                    field.setAccessible(access);
                }

                {
                    field = clazz.getDeclaredField("mTimingAdvance");
                    access = field.isAccessible();
                    field.setAccessible(true);
                    TimingAdvance = field.getInt(ss);
                    field.setAccessible(access);
                }
            } catch (Exception ignored) {
            }
        } else {
            try {
                Class clazz = ss.getClass();
                {
                    // getDeclaredMethod finds only methods declared on the runtime class itself. A
                    // getter that exists only on a superclass throws NoSuchMethodException here,
                    // which ends the remaining reads.
                    Method method = clazz.getDeclaredMethod("getRssi");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    // invoke returns the result boxed. Casting to Number and calling intValue
                    // accepts any numeric return type.
                    Rssi = ((Number) method.invoke(ss)).intValue();
                    method.setAccessible(access);
                }
                {
                    Method method = clazz.getDeclaredMethod("getRsrp");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    Rsrp = ((Number) method.invoke(ss)).intValue();
                    method.setAccessible(access);
                }
                {
                    Method method = clazz.getDeclaredMethod("getRsrq");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    Rsrq = ((Number) method.invoke(ss)).intValue();
                    method.setAccessible(access);
                }
                {
                    Method method = clazz.getDeclaredMethod("getRssnr");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    Rssnr = ((Number) method.invoke(ss)).intValue();
                    method.setAccessible(access);
                }
                {
                    Method method = clazz.getDeclaredMethod("getCqi");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    Cqi = ((Number) method.invoke(ss)).intValue();
                    method.setAccessible(access);
                }
                {
                    Method method = clazz.getDeclaredMethod("getTimingAdvance");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    TimingAdvance = ((Number) method.invoke(ss)).intValue();
                    try {
                        method.setAccessible(access);
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
        }

        try {
            if (hasMark)
                writer.writeByte((byte) 3);
            // Range limits here are exclusive, so exactly 32767 passes unchanged. Values outside
            // the short range fall back per field: RSSI to -1 and the three quality values to
            // 32767. CQI is checked against byte limits instead, so a CQI of 200 is written as -1.
            writer.writeInt((int) SystemClock.elapsedRealtime())
                    .writeShort((short) ((Rssi > Short.MAX_VALUE || Rssi < Short.MIN_VALUE) ? -1 : Rssi))
                    .writeShort((short) ((Rsrp > Short.MAX_VALUE || Rsrp < Short.MIN_VALUE) ? Short.MAX_VALUE : Rsrp))
                    .writeShort((short) ((Rsrq > Short.MAX_VALUE || Rsrq < Short.MIN_VALUE) ? Short.MAX_VALUE : Rsrq))
                    .writeShort((short) ((Rssnr > Short.MAX_VALUE || Rssnr < Short.MIN_VALUE) ? Short.MAX_VALUE : Rssnr))
                    .writeByte((byte) ((Cqi > Byte.MAX_VALUE || Cqi < Byte.MIN_VALUE) ? -1 : Cqi))
                    .writeInt(TimingAdvance == Integer.MAX_VALUE ? -1 : TimingAdvance);
        } catch (Exception e) {
            // As in writeNrSignal, a failure while writing calls writer.finish() and is not
            // rethrown.
            writer.finish();
        }
    }

    /**
     * Writes one WCDMA signal block: the optional marker byte 2, the timestamp, then four shorts
     * for RSSI, bit error rate, RSCP and Ec/No. The readings are held as shorts from the moment
     * they are read.
     */
    void writeWcdmaSignal(CellSignalStrengthWcdma ss, PacketWriter writer, boolean hasMark) {
        short Rssi = Short.MAX_VALUE;
        // Only the pre-Q path reads mBitErrorRate, so from Q on the block always carries 99 in
        // this slot. Before Q, Rscp and EcNo are never read and are written as 32767.
        short Ber = 99;
        short Rscp = Short.MAX_VALUE;
        short EcNo = Short.MAX_VALUE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                Field field = ss.getClass().getDeclaredField("mSignalStrength");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                Rssi = (short) field.getInt(ss);
                field.setAccessible(access);
                {
                    field = ss.getClass().getDeclaredField("mBitErrorRate");
                    access = field.isAccessible();
                    field.setAccessible(true);
                    Ber = (short) field.getInt(ss);
                    field.setAccessible(access);
                }
            } catch (Exception ignored) {
            }
        } else {
            try {
                Class clazz = ss.getClass();
                {
                    Field field = clazz.getDeclaredField("mRssi");
                    boolean access = field.isAccessible();
                    field.setAccessible(true);
                    Rssi = (short) field.getInt(ss);
                    field.setAccessible(access);
                }
                {
                    Field field = clazz.getDeclaredField("mRscp");
                    boolean access = field.isAccessible();
                    field.setAccessible(true);
                    Rscp = (short) field.getInt(ss);
                    field.setAccessible(access);
                }
                {
                    Field field = clazz.getDeclaredField("mEcNo");
                    boolean access = field.isAccessible();
                    field.setAccessible(true);
                    int value = field.getInt(ss);
                    // Ec/No readings above 1 are stored as 0x7FFF, which equals Short.MAX_VALUE,
                    // so they reach the wire as 32767. For example, 5 becomes 32767, while -12 is
                    // kept.
                    EcNo = (short) (value > 1 ? 0x7FFF : value);
                    try {
                        field.setAccessible(access);
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
        }

        try {
            if (hasMark)
                writer.writeByte((byte) 2);
            writer
                    .writeInt((int) SystemClock.elapsedRealtime())
                    .writeShort((short) (Rssi < Short.MAX_VALUE && Rssi > Short.MIN_VALUE ? Rssi : Short.MAX_VALUE))
                    .writeShort((short) (Ber < Short.MAX_VALUE && Ber > Short.MIN_VALUE ? Ber : -1))
                    .writeShort((short) (Rscp < Short.MAX_VALUE && Rscp > Short.MIN_VALUE ? Rscp : Short.MAX_VALUE))
                    .writeShort((short) (EcNo < Short.MAX_VALUE && EcNo > Short.MIN_VALUE ? EcNo : Short.MAX_VALUE));
        } catch (Exception e) {
            // A failure while writing ends in writer.finish() rather than an exception for the
            // caller.
            writer.finish();
        }
    }

    /**
     * Writes one GSM sample: RSSI from the private mRssi field (mSignalStrength before Q), or -1 when it cannot be read or
     * does not fit a short.
     */
    void writeGsmSignal(CellSignalStrengthGsm ss, PacketWriter writer, boolean hasMark) {
        int Rssi = -1;
        try {
            // One lookup serves both SDK ranges by choosing the field name: mRssi from Q on,
            // mSignalStrength before.
            Field field = ss.getClass().getDeclaredField(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "mRssi" : "mSignalStrength");
            boolean access = field.isAccessible();
            field.setAccessible(true);
            Rssi = field.getInt(ss);
            field.setAccessible(access);
        } catch (Exception ignored) {
        }

        // Rxlev is a fixed 99 and is written as the block's second short in every case.
        short Rxlev = 99;

        try {
            if (hasMark)
                writer.writeByte((byte) 1);
            // After the optional marker the block takes 8 bytes: a 4-byte timestamp and two
            // shorts. This matches the length 8 that writeGsmCell writes before its own GSM block.
            writer.writeInt((int) SystemClock.elapsedRealtime())
                    .writeShort((short) (Rssi < Short.MAX_VALUE && Rssi > Short.MIN_VALUE ? Rssi : -1))
                    .writeShort(Rxlev);
        } catch (Exception e) {
            writer.finish();
        }
    }


    /**
     * Writes an LTE identity record behind marker byte 3, then the length 17 and a signal block
     * with the same layout as writeLteSignal. Nothing is written before Jelly Bean MR1.
     */
    void writeLteCell(PacketWriter writer, CellInfoLte cell) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return;

        CellIdentityLte identity = cell.getCellIdentity();
        CellSignalStrengthLte ss = cell.getCellSignalStrength();
        //MCC(2) MNC(2) TAC(2) CI(4) PCI(2) EARFCN(4) BWDEPTH(4)
        if (identity.getMcc() == Integer.MAX_VALUE
                || identity.getMnc() == Integer.MAX_VALUE
                || identity.getTac() == Integer.MAX_VALUE) { // invalid record
            // Returning here leaves the writer untouched, so this cell gets no record at all
            // rather than a partial one.
            return;
        }
        // The 0xFFFF0000 mask passes only values from 0 to 65535, and anything else, negatives
        // included, becomes -1. Values from 32768 to 65535 keep their 16 bits, so 40000 is stored
        // as the short -25536. CI is cast to int, and PCI is checked against the signed short
        // limits.
        writer.writeByte((byte) 3)
                .writeShort((short) ((identity.getMcc() & 0xFFFF0000) != 0 ? -1 : identity.getMcc()))
                .writeShort((short) ((identity.getMnc() & 0xFFFF0000) != 0 ? -1 : identity.getMnc()))
                .writeShort((short) ((identity.getTac() & 0xFFFF0000) != 0 ? -1 : identity.getTac()))
                .writeInt((int) identity.getCi())
                .writeShort((short) ((identity.getPci() > Short.MAX_VALUE || identity.getPci() < Short.MIN_VALUE) ? -1 : identity.getPci()));

        // EARFCN is queried only from Nougat on. Older releases get -1 in this slot, so the record
        // keeps the same length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            writer.writeInt((int) identity.getEarfcn());
        else
            writer.writeInt(-1);

        // Bandwidth is queried only from Pie on. Both Integer.MAX_VALUE, meaning unavailable, and
        // older releases produce -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            writer.writeInt((int) (identity.getBandwidth() == Integer.MAX_VALUE ? -1 : identity.getBandwidth()));
        else
            writer.writeInt(-1);


        // These reads and defaults match writeLteSignal, so both methods produce the same 17-byte
        // block layout.
        int Rssi = -1;
        int Rsrp = Short.MAX_VALUE;
        int Rsrq = Short.MAX_VALUE;
        int Rssnr = Short.MAX_VALUE;
        int Cqi = -1;
        int TimingAdvance = Integer.MAX_VALUE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                {
                    Field field = ss.getClass().getDeclaredField("mSignalStrength");
                    boolean access = field.isAccessible();
                    field.setAccessible(true);
                    Rssi = field.getInt(ss);
                    field.setAccessible(access);
                }
                {
                    Field field = ss.getClass().getDeclaredField("mRsrp");
                    boolean access = field.isAccessible();
                    field.setAccessible(true);
                    Rsrp = field.getInt(ss);
                    field.setAccessible(access);
                }
                {
                    Field field = ss.getClass().getDeclaredField("mRsrq");
                    boolean access = field.isAccessible();
                    field.setAccessible(true);
                    Rsrq = field.getInt(ss);
                    field.setAccessible(access);
                }
                {
                    Field field = ss.getClass().getDeclaredField("mRssnr");
                    boolean access = field.isAccessible();
                    field.setAccessible(true);
                    Rssnr = field.getInt(ss);
                    field.setAccessible(access);
                }
                {
                    Field field = ss.getClass().getDeclaredField("mCqi");
                    boolean access = field.isAccessible();
                    field.setAccessible(true);
                    Cqi = field.getInt(ss);
                    field.setAccessible(access);
                }
                {
                    Field field = ss.getClass().getDeclaredField("mTimingAdvance");
                    boolean access = field.isAccessible();
                    field.setAccessible(true);
                    TimingAdvance = field.getInt(ss);
                    field.setAccessible(access);
                }
            } catch (Exception ignored) {
            }
        } else {
            try {
                Class clazz = ss.getClass();
                {
                    Method method = clazz.getDeclaredMethod("getRssi");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    Rssi = ((Number) method.invoke(ss)).intValue();
                    method.setAccessible(access);
                }
                {
                    Method method = clazz.getDeclaredMethod("getRsrp");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    Rsrp = ((Number) method.invoke(ss)).intValue();
                    method.setAccessible(access);
                }
                {
                    Method method = clazz.getDeclaredMethod("getRsrq");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    Rsrq = ((Number) method.invoke(ss)).intValue();
                    method.setAccessible(access);
                }
                {
                    Method method = clazz.getDeclaredMethod("getRssnr");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    Rssnr = ((Number) method.invoke(ss)).intValue();
                    method.setAccessible(access);
                }
                {
                    Method method = clazz.getDeclaredMethod("getCqi");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    Cqi = ((Number) method.invoke(ss)).intValue();
                    method.setAccessible(access);
                }
                {
                    Method method = clazz.getDeclaredMethod("getTimingAdvance");
                    boolean access = method.isAccessible();
                    method.setAccessible(true);
                    TimingAdvance = ((Number) method.invoke(ss)).intValue();
                    try {
                        method.setAccessible(access);
                    } catch (Exception ignored) {

                    }
                }
            } catch (Exception ignored) {
            }
        }

        // 17 is the byte length of the block that follows: a 4-byte timestamp, four 2-byte shorts,
        // a 1-byte CQI and a 4-byte timing advance. Unlike writeLteSignal, this write has no try,
        // so a writer exception reaches the caller.
        writer
                .writeShort((short) 17)
                .writeInt((int) SystemClock.elapsedRealtime())
                .writeShort((short) ((Rssi > Short.MAX_VALUE || Rssi < Short.MIN_VALUE) ? -1 : Rssi))
                .writeShort((short) ((Rsrp > Short.MAX_VALUE || Rsrp < Short.MIN_VALUE) ? Short.MAX_VALUE : Rsrp))
                .writeShort((short) ((Rsrq > Short.MAX_VALUE || Rsrq < Short.MIN_VALUE) ? Short.MAX_VALUE : Rsrq))
                .writeShort((short) ((Rssnr > Short.MAX_VALUE || Rssnr < Short.MIN_VALUE) ? Short.MAX_VALUE : Rssnr))
                .writeByte((byte) ((Cqi > Byte.MAX_VALUE || Cqi < Byte.MIN_VALUE) ? -1 : Cqi))
                .writeInt(TimingAdvance == Integer.MAX_VALUE ? -1 : TimingAdvance);
    }

    /**
     * Writes an NR identity record behind marker byte 4, then the length 16 and a six-short signal
     * block. It needs Q or later. MCC and MNC are read as strings, and the cell is skipped when
     * either is null or not a number.
     */
    void writeNrCell(PacketWriter writer, CellInfoNr cell) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return;

        // The casts narrow the general identity and signal-strength types returned by CellInfoNr
        // to their NR subtypes.
        CellIdentityNr identity = (CellIdentityNr) cell.getCellIdentity();
        CellSignalStrengthNr ss = (CellSignalStrengthNr) cell.getCellSignalStrength();

        // MCC and MNC come as decimal strings
        String mcc_sm = identity.getMccString();
        Integer mcc;
        Integer mnc;
        try {
            // Integer.valueOf parses decimal text, so "310" gives 310. Text such as "31a" throws
            // NumberFormatException, and the method then returns with nothing written.
            mcc = mcc_sm == null ? null : Integer.valueOf(mcc_sm);
            String mnc_sm = identity.getMncString();
            mnc = mnc_sm == null ? null : Integer.valueOf(mnc_sm);
        } catch (NumberFormatException e) {
            return;
        }

        //MCC(2) MNC(2) TAC(2) NCI(8) PCI(2) NRARFCN(4)
        if (mcc == null
                || mnc == null
                || Objects.equals(mcc, Integer.MAX_VALUE)
                || Objects.equals(mnc, Integer.MAX_VALUE)
                || identity.getTac() == Integer.MAX_VALUE) { // invalid record
            // Like the other cell types, a record with an unavailable MCC, MNC or TAC is dropped
            // before any byte is written.
            return;
        }

        // NCI is written as a full 8-byte long. MCC, MNC and TAC use the same 16-bit mask as the
        // other types, and NRARFCN goes out as an int with no range check.
        writer
                .writeByte((byte) 4)
                .writeShort((short) ((mcc & 0xFFFF0000) != 0 ? -1 : mcc))
                .writeShort((short) ((mnc & 0xFFFF0000) != 0 ? -1 : mnc))
                .writeShort((short) ((identity.getTac() & 0xFFFF0000) != 0 ? -1 : identity.getTac()))
                .writeLong(identity.getNci())
                .writeShort((short) ((identity.getPci() > Short.MAX_VALUE || identity.getPci() < Short.MIN_VALUE) ? -1 : identity.getPci()))
                .writeInt(identity.getNrarfcn());

        // An unread CSI RSRP is written as -1. The other five start at Short.MAX_VALUE, which the
        // bounds check below writes as 32767.
        int CsiRsrp = -1;
        int CsiRsrq = Short.MAX_VALUE;
        int CsiSinr = Short.MAX_VALUE;
        int SsRsrp = Short.MAX_VALUE;
        int SsRsrq = Short.MAX_VALUE;
        int SsSinr = Short.MAX_VALUE;

        // One try covers all six reads, so the first failed lookup leaves that value and every
        // later one at its default.
        try {
            {
                Field field = ss.getClass().getDeclaredField("mCsiRsrp");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                CsiRsrp = field.getInt(ss);
                field.setAccessible(access);
            }
            {
                Field field = ss.getClass().getDeclaredField("mCsiRsrq");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                CsiRsrq = field.getInt(ss);
                field.setAccessible(access);
            }
            {
                Field field = ss.getClass().getDeclaredField("mCsiSinr");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                CsiSinr = field.getInt(ss);
                field.setAccessible(access);
            }
            {
                Field field = ss.getClass().getDeclaredField("mSsRsrp");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                SsRsrp = field.getInt(ss);
                field.setAccessible(access);
            }
            {
                Field field = ss.getClass().getDeclaredField("mSsRsrq");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                SsRsrq = field.getInt(ss);
                field.setAccessible(access);
            }
            {
                Field field = ss.getClass().getDeclaredField("mSsSinr");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                SsSinr = field.getInt(ss);
                field.setAccessible(access);
            }
        } catch (Exception ignored) {
        }

        // 16 is the byte length of a 4-byte timestamp plus six 2-byte shorts. These bounds are
        // inclusive, so a value equal to either short limit becomes 32767.
        writer
                .writeShort((short) 16)
                .writeInt((int) SystemClock.elapsedRealtime())
                .writeShort((short) (CsiRsrp >= Short.MAX_VALUE || CsiRsrp <= Short.MIN_VALUE ? Short.MAX_VALUE : CsiRsrp))
                .writeShort((short) (CsiRsrq >= Short.MAX_VALUE || CsiRsrq <= Short.MIN_VALUE ? Short.MAX_VALUE : CsiRsrq))
                .writeShort((short) (CsiSinr >= Short.MAX_VALUE || CsiSinr <= Short.MIN_VALUE ? Short.MAX_VALUE : CsiSinr))
                .writeShort((short) (SsRsrp >= Short.MAX_VALUE || SsRsrp <= Short.MIN_VALUE ? Short.MAX_VALUE : SsRsrp))
                .writeShort((short) (SsRsrq >= Short.MAX_VALUE || SsRsrq <= Short.MIN_VALUE ? Short.MAX_VALUE : SsRsrq))
                .writeShort((short) (SsSinr >= Short.MAX_VALUE || SsSinr <= Short.MIN_VALUE ? Short.MAX_VALUE : SsSinr));


    }

    /**
     * Writes a WCDMA identity record behind marker byte 2, then the length 12 and a signal block.
     * It needs Jelly Bean MR2, and it writes nothing when MCC, MNC or LAC is unavailable.
     */
    void writeWcdmaCell(PacketWriter writer, CellInfoWcdma cell) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;

        CellIdentityWcdma identity = cell.getCellIdentity();
        CellSignalStrengthWcdma ss = cell.getCellSignalStrength();

        //MCC(2) MNC(2) LAC(2) CID(4) PSC(2) UARFCN(4)
        if (identity.getMcc() == Integer.MAX_VALUE
                || identity.getMnc() == Integer.MAX_VALUE
                || identity.getLac() == Integer.MAX_VALUE) { // invalid record
            return;
        }
        // MCC, MNC and LAC use the 16-bit mask that maps values outside 0 to 65535 to -1. CID is
        // cast to int, and PSC is checked against the signed short limits.
        writer.writeByte((byte) 2)
                .writeShort((short) ((identity.getMcc() & 0xFFFF0000) != 0 ? -1 : identity.getMcc()))
                .writeShort((short) ((identity.getMnc() & 0xFFFF0000) != 0 ? -1 : identity.getMnc()))
                .writeShort((short) ((identity.getLac() & 0xFFFF0000) != 0 ? -1 : identity.getLac()))
                .writeInt((int) identity.getCid())
                .writeShort((short) ((identity.getPsc() > Short.MAX_VALUE || identity.getPsc() < Short.MIN_VALUE) ? -1 : identity.getPsc()));

        // UARFCN is queried only from Nougat on, and -1 fills the slot before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            writer.writeInt((int) identity.getUarfcn());
        else
            writer.writeInt(-1);


        // The whole signal block, including its leading short, sits in one try. A reflection
        // failure writes a block of default values after the identity record instead.
        try {
            // From Q on the block carries RSSI, RSCP and Ec/No read from private fields. Before Q
            // only RSSI is read, from mSignalStrength, and the last two slots are -1. On both
            // paths the bit error rate slot is the constant 99.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Field field;
                boolean access;
                short Rssi;
                short Rscp;
                short EcNo;

                Class clazz = ss.getClass();
                field = clazz.getDeclaredField("mRssi");
                access = field.isAccessible();
                field.setAccessible(true);
                Rssi = (short) field.getInt(ss);
                field.setAccessible(access);

                field = clazz.getDeclaredField("mRscp");
                access = field.isAccessible();
                field.setAccessible(true);
                Rscp = (short) field.getInt(ss);
                field.setAccessible(access);

                field = clazz.getDeclaredField("mEcNo");
                access = field.isAccessible();
                field.setAccessible(true);
                EcNo = (short) field.getInt(ss);
                field.setAccessible(access);

                // 12 is the byte length of the 4-byte timestamp plus four shorts. Here any value
                // at or beyond either short limit is written as -1.
                writer
                        .writeShort((short) 12)
                        .writeInt((int) SystemClock.elapsedRealtime())
                        .writeShort((short) (Rssi >= Short.MAX_VALUE || Rssi <= Short.MIN_VALUE ? -1 : Rssi))
                        .writeShort((short) 99)
                        .writeShort((short) (Rscp >= Short.MAX_VALUE || Rscp <= Short.MIN_VALUE ? -1 : Rscp))
                        .writeShort((short) (EcNo >= Short.MAX_VALUE || EcNo <= Short.MIN_VALUE ? -1 : EcNo));

            } else {
                Field field = ss.getClass().getDeclaredField("mSignalStrength");
                boolean access = field.isAccessible();
                field.setAccessible(true);
                int Rssi = field.getInt(ss);
                field.setAccessible(access);
                writer.writeShort((short) 12)
                        .writeInt((int) SystemClock.elapsedRealtime())
                        .writeShort((short) (Rssi >= Short.MAX_VALUE || Rssi <= Short.MIN_VALUE ? -1 : Rssi))
                        .writeShort((short) 99)
                        .writeShort((short) -1)
                        .writeShort((short) -1);
            }
        } catch (NoSuchFieldException | IllegalAccessException | SecurityException e) {
            // The fallback keeps the 12-byte shape, with -1 for each measured value and 99 for the
            // error rate. The length short still matches the bytes that follow.
            writer.writeShort((short) 12)
                    .writeInt((int) SystemClock.elapsedRealtime())
                    .writeShort((short) -1)
                    .writeShort((short) 99)
                    .writeShort((short) -1)
                    .writeShort((short) -1);
        } catch (Exception ignored) {

        }
    }

    /**
     * Writes a GSM identity record behind marker byte 1, which has no scrambling-code or PCI slot,
     * then the length 8 and an RSSI block.
     */
    void writeGsmCell(PacketWriter writer, CellInfoGsm cell) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return;

        CellIdentityGsm identity = cell.getCellIdentity();
        CellSignalStrengthGsm ss = cell.getCellSignalStrength();

        //MCC(2) MNC(2) LAC(2) CID(4) ARFCN(4)
        if (identity.getMcc() == Integer.MAX_VALUE
                || identity.getMnc() == Integer.MAX_VALUE
                || identity.getLac() == Integer.MAX_VALUE) { // invalid record
            return;
        }
        writer.writeByte((byte) 1)
                .writeShort((short) ((identity.getMcc() & 0xFFFF0000) != 0 ? -1 : identity.getMcc()))
                .writeShort((short) ((identity.getMnc() & 0xFFFF0000) != 0 ? -1 : identity.getMnc()))
                .writeShort((short) ((identity.getLac() & 0xFFFF0000) != 0 ? -1 : identity.getLac()))
                .writeInt((int) identity.getCid());

        // ARFCN is queried only from Nougat on; older releases write -1 so the record keeps the
        // same length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            writer.writeInt((int) identity.getArfcn());
        else
            writer.writeInt(-1);

        int Rssi = -1;
        try {
            // The same name choice as writeGsmSignal: mRssi from Q on, mSignalStrength before. A
            // failed read leaves RSSI at -1.
            Field field = ss.getClass().getDeclaredField(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "mRssi" : "mSignalStrength");
            boolean access = field.isAccessible();
            field.setAccessible(true);
            Rssi = field.getInt(ss);
            field.setAccessible(access);
        } catch (Exception ignored) {
        }

        // 8 is the byte length of the 4-byte timestamp plus two shorts. The second short is always
        // 99.
        writer
                .writeShort((short) 8)
                .writeInt((int) SystemClock.elapsedRealtime())
                .writeShort((short) ((Rssi > Short.MAX_VALUE || Rssi < Short.MIN_VALUE) ? -1 : Rssi))
                .writeShort((short) 99);
    }

    /**
     * Writes an identity record from a RegisteredCellHolder, using the same markers and field
     * order as the write*Cell methods. It then appends holder.signalList and calls
     * writer.writeLength(). Nothing is written before Jelly Bean MR2.
     */
    void writeRecord(PacketWriter writer, RegisteredCellHolder holder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;

        // A cellType outside 1 to 4 matches no case, so only the writeLength call after the switch
        // runs.
        switch (holder.cellType) {
            case 1:
                // The GSM layout has no PSC slot, matching writeGsmCell: marker, MCC, MNC, area, a
                // 4-byte cell id and the channel number.
                writer
                        .writeByte((byte) 1)
                        .writeShort((short) ((holder.mcc & 0xFFFF0000) != 0 ? -1 : holder.mcc))
                        .writeShort((short) ((holder.mnc & 0xFFFF0000) != 0 ? -1 : holder.mnc))
                        .writeShort((short) ((holder.area & 0xFFFF0000) != 0 ? -1 : holder.area))
                        .writeInt((int) holder.cellId)
                        .writeInt(holder.rfcn);
                // In each case holder.signalList is written directly after the identity fields,
                // before the switch ends.
                writer.writeBuffer(holder.signalList);
                break;
            case 2:
                // pscPci is narrowed by a plain cast, so only its low 16 bits reach the record.
                writer
                        .writeByte((byte) 2)
                        .writeShort((short) ((holder.mcc & 0xFFFF0000) != 0 ? -1 : holder.mcc))
                        .writeShort((short) ((holder.mnc & 0xFFFF0000) != 0 ? -1 : holder.mnc))
                        .writeShort((short) ((holder.area & 0xFFFF0000) != 0 ? -1 : holder.area))
                        .writeInt((int) holder.cellId)
                        .writeShort((short) holder.pscPci)
                        .writeInt(holder.rfcn);
                writer.writeBuffer(holder.signalList);
                break;
            // The LTE case adds the bandwidth int after rfcn, like the last slot that writeLteCell
            // writes.
            case 3:
                writer
                        .writeByte((byte) 3)
                        .writeShort((short) ((holder.mcc & 0xFFFF0000) != 0 ? -1 : holder.mcc))
                        .writeShort((short) ((holder.mnc & 0xFFFF0000) != 0 ? -1 : holder.mnc))
                        .writeShort((short) ((holder.area & 0xFFFF0000) != 0 ? -1 : holder.area))
                        .writeInt((int) holder.cellId)
                        .writeShort((short) holder.pscPci)
                        .writeInt(holder.rfcn)
                        .writeInt(holder.bandwidth);
                writer.writeBuffer(holder.signalList);
                break;
            // The NR case writes cellId as a full 8-byte long, whereas the other cases cast it to
            // int.
            case 4:
                writer
                        .writeByte((byte) 4)
                        .writeShort((short) ((holder.mcc & 0xFFFF0000) != 0 ? -1 : holder.mcc))
                        .writeShort((short) ((holder.mnc & 0xFFFF0000) != 0 ? -1 : holder.mnc))
                        .writeShort((short) ((holder.area & 0xFFFF0000) != 0 ? -1 : holder.area))
                        .writeLong(holder.cellId)
                        .writeShort((short) holder.pscPci)
                        .writeInt(holder.rfcn);
                writer.writeBuffer(holder.signalList);
                break;
        }
        // writeLength runs once per call, after whichever case ran, and also when no case matched.
        writer.writeLength();
    }
}
