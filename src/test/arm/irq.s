@ Test program: in user mode with interrupts enabled, a write to the dummy at 0x10000 raises
@ IRQ (6) and one to the dummy at 0x10004 raises FIQ (7); svc #1 enters supervisor mode.
@ Each handler prints and returns with movs pc, lr. Devices: irq.dev.
@ Build: arm-none-eabi-as -o irq.o irq.s && arm-none-eabi-ld -Ttext=0 -o irq.elf irq.o
        .text
        .global _start
_start: b       main            @ 0x00 reset
        b       .               @ 0x04 undefined
        b       svc_handler     @ 0x08 svc
        b       .               @ 0x0c
        b       .               @ 0x10
        b       .               @ 0x14
        b       irq_handler     @ 0x18 irq
        b       fiq_handler     @ 0x1c fiq

main:   ldr     sp, =0x80000
        msr     cpsr_c, #0x10   @ user mode, I and F clear
        mov     r0, #1
        ldr     r5, =0x10000
        str     r0, [r5]        @ IRQ
        nop
        ldr     r5, =0x10004
        str     r0, [r5]        @ FIQ
        nop
        svc     #1
        nop
        mov     r7, #1          @ exit
        svc     #0x55

irq_handler:
        ldr     r0, =inirq
        b       print
fiq_handler:
        ldr     r0, =infiq
        b       print
svc_handler:
        ldr     r0, =insvc
print:  mov     r7, #0x21
        svc     #0x55
        movs    pc, lr

inirq:  .asciz  "in irq\n"
infiq:  .asciz  "in fiq\n"
insvc:  .asciz  "in svc\n"
        .align  2
        .ltorg
