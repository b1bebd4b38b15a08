@ Test program: calls inc three times, each adding 1 to counter in memory, then exits.
@ spin loops for ever. Build: arm-none-eabi-as -o count.o count.s && arm-none-eabi-ld -Ttext=0 -o count.elf count.o
        .text
        .global _start
_start: ldr     sp, =0x80000
        mov     r4, #0
loop:   bl      inc
        add     r4, r4, #1
        cmp     r4, #3
        bne     loop
        ldr     r1, =counter
        ldr     r1, [r1]
        ldr     r0, =done
        mov     r7, #0x21       @ printf
        svc     #0x55
        mov     r7, #1          @ exit
        svc     #0x55

inc:    ldr     r1, =counter
        ldr     r0, [r1]
        add     r0, r0, #1
        str     r0, [r1]
        mov     pc, lr

spin:   b       spin

done:   .asciz  "counter=%d\n"
        .align  2
        .ltorg
counter: .word  0
