/**
 * Wraps one I/O device of any kind behind a single value interface: each constructor stores its
 * object in the matching field and sets type, and setValue and getValue switch on type to forward
 * to that object. Only the field for the chosen type is set; the rest stay null.
 */
class Device {

 public String name;
 public IO.deviceType type;
 public SegDisp display;
 public myButton button;
 public mySlider slider;
 public Leds leds;
 public MixedLeds mixedleds;
 public SysTickRegister systick;
 public kRegister keyboard;
 public myTimer timer;
 public dRegister alphadisplay;
 public myLogger logger;
 public myDummy dummy;
 /**
  * Both button kinds share the button field, so the caller passes TBUTTON or JBUTTON as the type.
  */
 Device(String n,IO.deviceType t,myButton b) {
  name=n;  
  type=t; 
  button=b;
 }
 Device(String n,myLogger l) {
  name=n;
  type=IO.deviceType.LOGGER;
  logger=l;
 }
 Device(String n,myDummy d) {
  name=n;
  type=IO.deviceType.DUMMY;
  dummy=d;
 }
 Device(String n,kRegister k) {
  name=n;
  type=IO.deviceType.KEYBOARD;
  keyboard=k;
 }
 Device(String n,Leds l) {
  name=n;
  type=IO.deviceType.LEDS;
  leds=l;
 }
 Device(String n,MixedLeds m) {
  name=n;
  type=IO.deviceType.MIXEDLEDS;
  mixedleds=m;
 }
 Device(String n,SegDisp d) {
  name=n;  
  type=IO.deviceType.DISPLAY;
  display=d;
 }
 Device(String n,SysTickRegister s) {
  name=n;  
  type=IO.deviceType.SYSTICK;
  systick=s;
 }
 Device(String n, mySlider s) {
  name=n;
  type=IO.deviceType.SLIDER;
  slider=s;
 }
 Device(String n, myTimer t) {
   name=n;
   type=IO.deviceType.TIMER;
   timer=t;
 }
 Device(String n,dRegister a) {
   name=n;
   type=IO.deviceType.ALPHADISPLAY;
   alphadisplay=a;
 }
 public void setValue(int v) {
  switch(type) {
   case DISPLAY:
      display.setValue(v); break;
   case LEDS:
      // LED devices receive only the low 8 bits; e.g. 0x1FF is cast to byte 0xFF.
      leds.setValue((byte)v); break;
   case MIXEDLEDS:
      mixedleds.setValue((byte)v); break;
   case TIMER:
      timer.setValue(v); break;
   case ALPHADISPLAY:
      alphadisplay.setValue(v); break;
   case LOGGER:
      logger.setValue(v); break;
   case DUMMY:
      dummy.setValue(v); break;
    // Buttons, keyboard, slider and systick have no case here, so writes to them are ignored.
    default:
      break;
  }
 }

 public int getValue() {
   switch(type) {
     case DUMMY:
       return dummy.getValue();
     case TBUTTON: case JBUTTON:
       return button.getValue();
     case KEYBOARD:
       return keyboard.getValue();
     case SLIDER:
       return slider.getValue();
     case ALPHADISPLAY:
       return alphadisplay.getValue();
     // Kinds without a case here, including systick and mixed LEDs, read as 0.
     default:
        return 0;
   }
 }
}
