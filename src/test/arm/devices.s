@ Test program for examples/devices.dev: writes the LEDs, digits, LCD and logger, reads the
@ buttons, keypad and slider, lets the timer interrupt three times, then writes the dummy to
@ raise FIQ. Build: arm-none-eabi-as -o devices.o devices.s && arm-none-eabi-ld -Ttext=0 -o devices.elf devices.o
        .text
        .global _start
_start: b       main            @ 0x00 reset
        b       .               @ 0x04
        b       .               @ 0x08
        b       .               @ 0x0c
        b       .               @ 0x10
        b       .               @ 0x14
        b       irq             @ 0x18 irq: the timer
        b       fiq             @ 0x1c fiq: the dummy

main:   ldr     sp, =0x80000
        ldr     r8, =0x20000    @ device ports
        mov     r0, #0xa5
        strb    r0, [r8, #0x10] @ leds
        mov     r0, #0x06       @ "1"
        str     r0, [r8, #0x20]
        mov     r0, #0xdb       @ "2."
        str     r0, [r8, #0x24]
        ldr     r1, =lcdinit    @ lcd instructions, then the text as data
        add     r2, r8, #0x31
        bl      send
        ldr     r1, =text
        add     r2, r8, #0x30
        bl      send
        mov     r0, #0x41
        str     r0, [r8, #0x70] @ logger
        ldrb    r1, [r8]        @ push button
        ldrb    r2, [r8, #0x04] @ toggle button
        ldrb    r3, [r8, #0x41] @ keypad state
        ldr     r0, =inputs
        mov     r7, #0x21
        svc     #0x55
        ldr     r1, [r8, #0x50] @ slider
        ldr     r0, =slider
        svc     #0x55
        mov     r9, #0          @ timer ticks
        mov     r0, #20
        str     r0, [r8, #0x60] @ timer: every 20 ms
        msr     cpsr_c, #0x13   @ supervisor mode, I and F clear
wait:   cmp     r9, #3
        blt     wait
        mov     r0, #0
        str     r0, [r8, #0x60] @ timer off
        mov     r0, #1
        str     r0, [r8, #0x80] @ dummy: FIQ
        nop
        mov     r7, #1          @ exit
        svc     #0x55

@ writes the zero-terminated bytes at r1 to the port at r2
send:   ldrb    r0, [r1], #1
        cmp     r0, #0
        moveq   pc, lr
        strb    r0, [r2]
        b       send

irq:    add     r9, r9, #1
        ldr     r0, =tick
        mov     r1, r9
        mov     r7, #0x21
        svc     #0x55
        movs    pc, lr

fiq:    ldr     r0, =infiq
        mov     r7, #0x21
        svc     #0x55
        movs    pc, lr

lcdinit: .byte  0x38, 0x0c, 0x01, 0x06, 0
text:   .asciz  "hello, armsim"
inputs: .asciz  "buttons %d %d, keypad state %d\n"
slider: .asciz  "slider %d\n"
tick:   .asciz  "tick %d\n"
infiq:  .asciz  "fiq\n"
        .align  2
        .ltorg
