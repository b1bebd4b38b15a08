/**
 * Holds the ARM status register value and banked saved registers for the FIQ, IRQ, supervisor,
 * abort and undefined modes. Arm.ProcessorMode picks which saved register setSpsrValue and
 * getSpsrValue use, and of these methods only dosetValue changes that mode; the other setters
 * touch chosen bit fields of value.
 */
class FlagsT {

  private final int USERMODET = 16, FIQMODET = 17, IRQMODET = 18, SUPERVISORMODET = 19,
  		ABORTMODET = 23, UNDEFINEDMODET = 27, SYSTEMMODET = 31;
  private int value;
  private int spsr_fiq;
  private int spsr_irq;
  private int spsr_svc;
  private int spsr_abt;
  private int spsr_und;

  /**
   * Accepts only the seven ARM mode encodings and ignores others; it rewrites just the low five
   * bits and leaves Arm.ProcessorMode unchanged.
   */
  public void setProcessorMode(int value) {
     switch(value) {
	case USERMODET: case FIQMODET: case IRQMODET: case SUPERVISORMODET:
	case ABORTMODET: case UNDEFINEDMODET: case SYSTEMMODET:
	   break;
	default:
	   return;
     }
        // Now change to this mode.
        this.value &= ~(0x01f);
        this.value |= (value & 0x01f);
  }

  public void reset() {
      spsr_fiq = 0;
      spsr_irq = 0;
      spsr_svc = 0;
      spsr_abt = 0;
      spsr_und = 0;
      value = (int) Arm.FF.mask + (int) Arm.IF.mask;
  }

  public int getValue() {
      return value;
  }

  public void setValue(int value) {
     // Keeps bits 0 to 27 and takes only the top four condition flags from value; e.g. 0xA0000000
     // sets N and C.
     this.value &= 0x0FFFFFFF;
     this.value |= (value & 0xf0000000);
  }

  public void setSpsrValue(int value) {
    // Set the value based on processor mode.
    switch(Arm.ProcessorMode) {
      case Arm.MODEFIQ:
          spsr_fiq = value; break;
      case Arm.MODEIRQ:
          spsr_irq = value; break;
      case Arm.MODESUPERVISOR:
          spsr_svc = value; break;
      case Arm.MODEABORT:
          spsr_abt = value; break;
      case Arm.MODEUNDEFINED:
          spsr_und = value; break;
      case Arm.MODEUSER:
      case Arm.MODESYSTEM:
      // User and system modes have no saved register, so writes in them are dropped, and reads
      // return the current value.
      default:
         return;
    }
 }

   public int getSpsrValue() {
     switch(Arm.ProcessorMode) {
     case Arm.MODEFIQ:
        return spsr_fiq;
     case Arm.MODEIRQ:
        return spsr_irq;
     case Arm.MODESUPERVISOR:
        return spsr_svc;
     case Arm.MODEABORT:
        return spsr_abt;
     case Arm.MODEUNDEFINED:
        return spsr_und;
     default:
        return value;
     }
   }

   public void dosetValue(int value) {
    // Decode the processor mode and set our mode.
    switch(value & 0x01f) {
    case USERMODET:
      Arm.ProcessorMode = Arm.MODEUSER;
      this.value = value;
      break;
    case FIQMODET:
       Arm.ProcessorMode = Arm.MODEFIQ;
       this.value = value;
       break;
    case IRQMODET:
       Arm.ProcessorMode = Arm.MODEIRQ;
       this.value = value;
       break;
    case SUPERVISORMODET:
       Arm.ProcessorMode = Arm.MODESUPERVISOR;
       this.value = value;
       break;
    case ABORTMODET:
       Arm.ProcessorMode = Arm.MODEABORT;
       this.value = value;
       break;
    case UNDEFINEDMODET:
       Arm.ProcessorMode = Arm.MODEUNDEFINED;
       this.value = value;
       break;
    case SYSTEMMODET:
       Arm.ProcessorMode = Arm.MODESYSTEM;
       this.value = value;
       break;
    default:
       return;
    }
  }

  public void setValueNoC(int value) {
     // Updates condition flags except Arm.CF: the first step keeps the low 28 bits and the current
     // carry, the second ORs in the other top-four bits from value.
     this.value &= (0x0FFFFFFF | ((int) Arm.CF.mask));
     this.value |= (value & 0xf0000000) & (~((int) Arm.CF.mask));
  }
}
