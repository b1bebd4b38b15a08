/**
 * Processor status word, plus one saved copy for each exception mode.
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
   * Values other than the seven listed modes are ignored; only bits 0-4 change, and
   * Arm.ProcessorMode is left as it was.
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
     // Replaces only the top four flag bits, e.g. old 0x000000D3 and value 0x60000000 give
     // 0x600000D3.
     this.value &= 0x0FFFFFFF;
     this.value |= (value & 0xf0000000);
  }

  public void setSpsrValue(int value) {
    // Set the value based on processor mode.
    switch(Arm.ProcessorMode) {
      case 2:
          spsr_fiq = value; break;
      case 3:
          spsr_irq = value; break;
      case 4:
          spsr_svc = value; break;
      case 5:
          spsr_abt = value; break;
      case 6:
          spsr_und = value; break;
      case 0:
      case 1:
      default:
         return;
    }
 }

   public int getSpsrValue() {
     switch(Arm.ProcessorMode) {
     case 2:
        return spsr_fiq;
     case 3:
        return spsr_irq;
     case 4:
        return spsr_svc;
     case 5:
        return spsr_abt;
     case 6:
        return spsr_und;
     default:
        return value;
     }
   }

   public void dosetValue(int value) {
    // Decode the processor mode and set our mode.
    switch(value & 0x01f) {
    case USERMODET:
      Arm.ProcessorMode = 0;
      this.value = value;
      break;
    case FIQMODET:
       Arm.ProcessorMode = 2;
       this.value = value;
       break;
    case IRQMODET:
       Arm.ProcessorMode = 3;
       this.value = value;
       break;
    case SUPERVISORMODET:
       Arm.ProcessorMode = 4;
       this.value = value;
       break;
    case ABORTMODET:
       Arm.ProcessorMode = 5;
       this.value = value;
       break;
    case UNDEFINEDMODET:
       Arm.ProcessorMode = 6;
       this.value = value;
       break;
    case SYSTEMMODET:
       Arm.ProcessorMode = 1;
       this.value = value;
       break;
    default:
       return;
    }
  }

  public void setValueNoC(int value) {
     // Like setValue, but the CF bit keeps its old state.
     this.value &= (0x0FFFFFFF | ((int) Arm.CF.mask));
     this.value |= (value & 0xf0000000) & (~((int) Arm.CF.mask));
  }
}
