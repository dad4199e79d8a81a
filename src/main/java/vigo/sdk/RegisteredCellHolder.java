/*
 * Keeps the identity of one serving cell, read from an Android CellInfo, plus a PacketWriter list
 * of its signal-strength samples. registerCell stores the identity and writes the first sample,
 * isCellChanged compares a fresh CellInfo with the stored identity, and updateSignalStrength
 * appends further samples up to a cap. copyAsInactive and copyAsActive hand the current sample
 * list to a new holder with the same identity and give this holder an empty list, so each list
 * ends up owned by one holder.
 */
package vigo.sdk;

import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;

class RegisteredCellHolder {


  // 1 GSM, 2 WCDMA, 3 LTE (NR cells are registered as 3 too), 4 NR
  byte cellType = -1;

  int mcc = -1;
  int mnc = -1;
  int area = -1;
  long cellId = -1;

  /**
   * Start at -1 and are read by registerCell only on API 24 and later; below that they keep their
   * earlier values.
   */
  int rfcn = -1;
  short pscPci = -1;
  /**
   * Read only for LTE cells on API 28 and later.
   */
  int bandwidth = -1;

  PacketWriter signalList = null;
  /**
   * copyAsInactive is the only shown path that produces a holder with false.
   */
  boolean isActive = true;

  /**
   * Last sample written, compared against each new reading so an unchanged strength is not written
   * again.
   */
  private CellSignalStrength signalStrength;
  /**
   * Counts calls and written samples since the current list began; updateSignalStrength stops
   * adding at 10.
   */
  private int updateCount = 0;

  /**
   * Compares the cell type and the four identity fields. For an NR cell the expected type is 3,
   * because registerCell stores NR cells as 3. Any other CellInfo subclass, such as CDMA, returns
   * false and so never counts as a change.
   */
  boolean isCellChanged(CellInfo cell) {
    if (cell instanceof CellInfoGsm) {
      CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
      return this.cellType != 1
        || id.getMcc() != this.mcc
        || id.getMnc() != this.mnc
        || id.getLac() != this.area
        || id.getCid() != this.cellId;
    }

    if (cell instanceof CellInfoWcdma) {
      CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
      return this.cellType != 2
        || id.getMcc() != this.mcc
        || id.getMnc() != this.mnc
        || id.getLac() != this.area
        || id.getCid() != this.cellId;
    }

    if (cell instanceof CellInfoLte) {
      CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
      return this.cellType != 3
        || id.getMcc() != this.mcc
        || id.getMnc() != this.mnc
        || id.getTac() != this.area
        || id.getCi() != this.cellId;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell instanceof CellInfoNr) {
      CellIdentityNr id = (CellIdentityNr) ((CellInfoNr) cell).getCellIdentity();
      // The Integer.valueOf results are unboxed for the != test, so the values compare
      // numerically.
      return this.cellType != 3
        || Integer.valueOf(id.getMccString()) != this.mcc
        || Integer.valueOf(id.getMncString()) != this.mnc
        || id.getTac() != this.area
        || id.getNci() != this.cellId;
    }
    return false;
  }

  void updateSignalStrength(CellInfo cell) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return;

    // The first call starts a new list tagged 0 and resets the counter without incrementing it.
    if (this.signalList == null) {
      this.signalList = PacketWriter.obtain();
      this.signalList.begin((short) 0);
      this.updateCount = 0;
    } else {
      // Once the counter reaches 10, the call returns before anything is written.
      if (this.updateCount >= 10) return;
      // Each later call adds 1, and a written sample adds 1 more. If the strength changes every
      // time, samples are written at counts 1, 3, 5, 7, 9 and 11, six in all, before the cap ends
      // further calls.
      this.updateCount++;
    }

    // NR is picked from the cell's class rather than from cellType, because NR cells are stored as
    // 3 and case 3 would cast them to CellInfoLte. The other cases cast by the stored type, so the
    // cell must be of the type last registered or the cast throws ClassCastException.
    switch (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell instanceof CellInfoNr ? 4 : cellType) {
      case 1:
        CellInfoGsm gsm = ((CellInfoGsm) cell);
        // While signalStrength is still null, equals returns false, so the very first reading is
        // written.
        if (!gsm.getCellSignalStrength().equals(this.signalStrength)) {
          this.updateCount++;
          this.signalStrength = gsm.getCellSignalStrength();
          SdkConfig.tracker.fieldBuilder.writeGsmSignal(((CellSignalStrengthGsm) this.signalStrength), this.signalList, false);
        }
        break;
      case 2:
        CellInfoWcdma wcdma = ((CellInfoWcdma) cell);
        if (!wcdma.getCellSignalStrength().equals(this.signalStrength)) {
          this.updateCount++;
          this.signalStrength = wcdma.getCellSignalStrength();
          SdkConfig.tracker.fieldBuilder.writeWcdmaSignal(((CellSignalStrengthWcdma) this.signalStrength), this.signalList, false);
        }
        break;
      case 3:
        CellInfoLte lte = (CellInfoLte) cell;
        if (!lte.getCellSignalStrength().equals(this.signalStrength)) {
          this.updateCount++;
          this.signalStrength = lte.getCellSignalStrength();
          SdkConfig.tracker.fieldBuilder.writeLteSignal(((CellSignalStrengthLte) this.signalStrength), this.signalList, false);
        }
        break;
      case 4:
        // The repeated version check keeps the CellInfoNr types from being touched below Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          CellInfoNr lte5 = (CellInfoNr) cell;
          if (!lte5.getCellSignalStrength().equals(this.signalStrength)) {
            this.updateCount++;
            this.signalStrength = lte5.getCellSignalStrength();
            SdkConfig.tracker.fieldBuilder.writeNrSignal(((CellSignalStrengthNr) this.signalStrength), this.signalList, false);
          }
        }
    }
    // Runs after every call that gets past the cap, even when no sample was appended.
    this.signalList.writeLength();
  }

  void registerCell(CellInfo cell) {
    // CellInfoWcdma arrived in API 18, so nothing is recorded on earlier releases.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return;
    if (cell == null) return;

    // A list left from the previous cell is finished, and the counter is reset so the new cell
    // gets a fresh cap.
    if (this.signalList != null) {
      this.signalList.finish();
      this.updateCount = 0;
    }

    if (cell instanceof CellInfoGsm) {
      CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
      this.cellType = 1;
      this.mcc = id.getMcc();
      this.mnc = id.getMnc();
      this.area = id.getLac();
      this.cellId = id.getCid();
      // The channel-number getters exist from API 24; below that rfcn keeps its earlier value.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.rfcn = id.getArfcn();
      }
      updateSignalStrength(cell);
      return;
    }

    if (cell instanceof CellInfoWcdma) {
      CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
      this.cellType = 2;
      this.mcc = id.getMcc();
      this.mnc = id.getMnc();
      this.area = id.getLac();
      this.cellId = id.getCid();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.rfcn = id.getUarfcn();
        // The short cast keeps the low 16 bits, so Integer.MAX_VALUE, Android's unavailable
        // marker, becomes -1 and matches the field's starting value.
        this.pscPci = (short) id.getPsc();
      }
      updateSignalStrength(cell);
      return;
    }

    if (cell instanceof CellInfoLte) {
      CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
      this.cellType = 3;
      this.mcc = id.getMcc();
      this.mnc = id.getMnc();
      this.area = id.getTac();
      this.cellId = id.getCi();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.rfcn = id.getEarfcn();
        this.pscPci = (short) id.getPci();
        if (Build.VERSION.SDK_INT >= 28) {
          this.bandwidth = id.getBandwidth();
        }
      }
      updateSignalStrength(cell);
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      if (cell instanceof CellInfoNr) {
        CellIdentityNr id = (CellIdentityNr) ((CellInfoNr) cell).getCellIdentity();
        // NR shares type 3 with LTE, and its MCC and MNC arrive as strings that are parsed to int.
        this.cellType = 3;
        this.mcc = Integer.valueOf(id.getMccString());
        this.mnc = Integer.valueOf(id.getMncString());
        this.area = id.getTac();
        this.cellId = id.getNci();
        this.rfcn = id.getNrarfcn();
        this.pscPci = (short) id.getPci();
        updateSignalStrength(cell);
      }
    }
  }

  /**
   * Requires a non-null signalList, which registerCell or updateSignalStrength creates. The new
   * holder takes over the current list after its length is written, and this holder starts an
   * empty list tagged 0 with the counter reset. signalStrength is kept, so a reading equal to the
   * last one is not written into the new list.
   */
  public RegisteredCellHolder copyAsInactive() {
    RegisteredCellHolder newCell = new RegisteredCellHolder();
    newCell.cellType = this.cellType;
    newCell.mcc = this.mcc;
    newCell.mnc = this.mnc;
    newCell.area = this.area;
    newCell.cellId = this.cellId;
    newCell.rfcn = this.rfcn;
    newCell.pscPci = this.pscPci;
    newCell.bandwidth = this.bandwidth;

    newCell.signalList = this.signalList;
    newCell.signalList.writeLength();
    newCell.isActive = false;

    this.signalList = PacketWriter.obtain();
    this.signalList.begin((short) 0);
    this.updateCount = 0;

    return newCell;
  }

  /**
   * Same hand-over as copyAsInactive; only isActive differs.
   */
  public RegisteredCellHolder copyAsActive() {
    RegisteredCellHolder newCell = new RegisteredCellHolder();
    newCell.cellType = this.cellType;
    newCell.mcc = this.mcc;
    newCell.mnc = this.mnc;
    newCell.area = this.area;
    newCell.cellId = this.cellId;
    newCell.rfcn = this.rfcn;
    newCell.pscPci = this.pscPci;
    newCell.bandwidth = this.bandwidth;

    newCell.signalList = this.signalList;
    newCell.signalList.writeLength();
    newCell.isActive = true;

    this.signalList = PacketWriter.obtain();
    this.signalList.begin((short) 0);
    this.updateCount = 0;

    return newCell;
  }

  @Override
  public String toString() {
    final String separator = ", ";
    return new StringBuffer("VigoRegisteredCellHolder{")
      .append("type=").append(this.cellType).append(separator)
      .append("mcc=").append(this.mcc).append(separator)
      .append("mnc=").append(this.mnc).append(separator)
      .append("area=").append(this.area).append(separator)
      .append("cellId=").append(this.cellId).append(separator)
      .append("rfcn=").append(this.rfcn).append(separator)
      .append("pscPci=").append(this.pscPci).append(separator)
      .append("bandwidth=").append(this.bandwidth).append(separator)
      .append("isActive=").append(this.isActive).append(separator)
      .append("signalList=").append(this.signalList).append('}')
      .toString();
  }
}
