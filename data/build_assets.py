#!/usr/bin/env python3
"""Writes the transit data assets (src/main/assets) from network.json.

Binary files are big-endian, strings in DataInputStream.readUTF form, in the layout
DataManager, ConfigManager/MapConfig and TileView read. Map tiles and line icons are
placeholder PNGs (one solid shape each). Python 3 standard library only.
Usage: python3 build_assets.py [assets-dir]   (default: ../src/main/assets)
"""
import json
import math
import os
import struct
import sys
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
TILE = 400  # TileView's tile size


def utf(s):
    # java.io.DataOutputStream.writeUTF: modified UTF-8 behind an unsigned short length
    out = bytearray()
    units = s.encode('utf-16-be')
    for c in struct.unpack('>%dH' % (len(units) // 2), units):
        if 0 < c < 0x80:
            out.append(c)
        elif c < 0x800:
            out += bytes([0xC0 | c >> 6, 0x80 | c & 0x3F])
        else:
            out += bytes([0xE0 | c >> 12, 0x80 | c >> 6 & 0x3F, 0x80 | c & 0x3F])
    return struct.pack('>H', len(out)) + bytes(out)


def short(v):
    return struct.pack('>h', v)


def boolean(v):
    return b'\x01' if v else b'\x00'


def rgb(hexstr):
    return int(hexstr.lstrip('#'), 16)


def png(width, height, palette, rows, transparent=None):
    # 1-bit palette PNG; rows are lists of palette indexes
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = bytearray()
    for row in rows:
        raw.append(0)
        bits = 0
        for x in range(width):
            bits = bits << 1 | row[x]
            if x % 8 == 7:
                raw.append(bits)
                bits = 0
        if width % 8:
            raw.append(bits << (8 - width % 8))
    out = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 1, 3, 0, 0, 0))
    out += chunk(b'PLTE', b''.join(struct.pack('>I', rgb(c))[1:] for c in palette))
    if transparent is not None:
        out += chunk(b'tRNS', bytes(transparent))
    return out + chunk(b'IDAT', zlib.compress(bytes(raw), 9)) + chunk(b'IEND', b'')


def build(net):
    files = {}
    data = net['dataLocation']
    stations = net['stations']
    index = {s['name']: i for i, s in enumerate(stations)}
    lines = net['lines']
    geo = net['geo']

    # lines.dat: id, name, foreground, background, short name, score, active, visible, darkText,
    # type, mode, code (server id / icon code), line style
    b = short(len(lines))
    for i, ln in enumerate(lines):
        b += short(i) + utf(ln['name']) + struct.pack('>II', 0xFF000000 | rgb(ln['text']), 0xFF000000 | rgb(ln['colour']))
        b += utf(ln['short']) + short(i + 1) + b''.join(boolean(f) for f in ln['flags'])
        b += bytes([ln['type']]) + utf(ln['mode']) + utf(ln.get('code', ln['name'])) + utf(ln['style'])
    files[data + 'lines.dat'] = b

    # timezones.dat: name, mask (the value findRoute matches route weights against), night, default
    b = short(len(net['timePeriods']))
    for tp in net['timePeriods']:
        b += utf(tp['name']) + short(tp['mask']) + boolean(tp['night']) + boolean(tp['default'])
    files[data + 'timezones.dat'] = b

    # routes.dat: one route per line, route index = line index; slot, line, one-way, weight mask,
    # stop count, description
    b = short(len(lines))
    for i, ln in enumerate(lines):
        b += short(i) + short(i) + boolean(False) + short(ln['mask']) + short(len(ln['stations']))
        b += utf(ln['stations'][0] + ' - ' + ln['stations'][-1])
    files[data + 'routes.dat'] = b

    # nodes: one per (line, station); links: along each line, then changes inside a station
    nodes = []  # (station, route)
    links = []  # (from, to, route, minutes, direction)
    for r, ln in enumerate(lines):
        first = len(nodes)
        nodes += [(index[name], r) for name in ln['stations']]
        for k, minutes in enumerate(ln['minutes']):
            links.append((first + k, first + k + 1, r, minutes, 0 if ln['type'] == 3 else r + 1))
    for st in range(len(stations)):
        at = [n for n, node in enumerate(nodes) if node[0] == st]
        for a in range(len(at)):
            for c in range(a + 1, len(at)):
                links.append((at[a], at[c], -1, net['transferMinutes'], 0))

    b = short(len(nodes)) + short(2 * len(links))
    for n, (st, r) in enumerate(nodes):
        b += short(n) + short(st) + short(r)
    for n in range(len(nodes)):
        touching = [k for k, lk in enumerate(links) if n in lk[:2]]
        b += bytes([len(touching)]) + b''.join(short(k) for k in touching)
    files[data + 'node.dat'] = b

    b = short(len(links))
    for k, (f, t, r, minutes, direction) in enumerate(links):
        b += short(k) + short(f) + short(t) + short(r) + short(minutes) + short(direction)
    files[data + 'link.dat'] = b

    # direction.dat: +id along a line's station order, -id against it
    b = b''
    count = 0
    for r, ln in enumerate(lines):
        if ln['type'] != 3:
            b += short(r + 1) + utf(ln['stations'][-1])
            b += short(-(r + 1)) + utf(ln['stations'][0])
            count += 2
    files[data + 'direction.dat'] = short(count) + b

    # strings.dat: station names; a record is the station id, byte length, bytes
    strings = b''
    offsets = []
    for i, s in enumerate(stations):
        offsets.append(len(strings))
        name = s['name'].encode('utf-8')
        strings += short(i) + short(len(name)) + name
    files[data + 'strings.dat'] = strings

    night_lines = [r for r, ln in enumerate(lines) if ln['mask'] & 2 and ln['type'] != 3]
    night = {index[name] for r in night_lines for name in lines[r]['stations']}
    maps_of = {}
    for m in net['maps']:
        for i in range(len(stations)):
            if m['stations'] == 'all' or i in night:
                maps_of.setdefault(i, []).append(m['id'])

    # stations.dat: code, lat, lng, open, routable ("stepFree"), rail interchange, open at night,
    # name offset in strings.dat, name, API stop code, zone, has a status card, night icon, map ids, node list
    b = short(len(stations))
    for i, s in enumerate(stations):
        lat = '%.5f' % (geo['lat0'] - s['y'] * geo['latPerUnit'])
        lng = '%.5f' % (geo['lng0'] + s['x'] * geo['lngPerUnit'])
        own = [n for n, node in enumerate(nodes) if node[0] == i]
        b += short(i) + utf(lat) + utf(lng) + boolean(True) + boolean(True) + boolean(s.get('rail', False))
        b += boolean(i in night) + short(offsets[i]) + utf(s['name']) + utf(s['code']) + utf(s['zone'])
        b += boolean(s.get('status', True)) + boolean(i in night) + utf(','.join(maps_of[i]))
        b += bytes([len(own)]) + b''.join(short(n) for n in own)
    files[data + 'stations.dat'] = b

    # station_codes.dat: extra labels shown as "Name (label)"
    labels = [(label, i) for i, s in enumerate(stations) for label in s.get('labels', [])]
    files[data + 'station_codes.dat'] = short(len(labels)) + b''.join(utf(l) + short(i) + utf('') for l, i in labels)

    # pois.dat
    b = short(len(net['pois']))
    for i, p in enumerate(net['pois']):
        b += short(i) + b''.join(utf(p[k]) for k in ('name', 'building', 'street'))
        b += utf(net['town']) + utf(p['postcode']) + utf(p['type'])
        b += utf('%.5f' % (geo['lat0'] - p['y'] * geo['latPerUnit']))
        b += utf('%.5f' % (geo['lng0'] + p['x'] * geo['lngPerUnit'])) + utf(p['website'])
    files[data + 'pois.dat'] = b

    # configuration/views.json and, per map, stationcoords.dat and the zoom-1 tiles
    size = net['mapSize']
    views = {'dataLocation': data, 'maps': []}
    done = set()
    for m in net['maps']:
        views['maps'].append({'id': m['id'], 'dataLocation': m['dataLocation'], net['resolution']: {
            'mapWidth': 2 * size['halfWidth'], 'mapHeight': 2 * size['halfHeight'],
            'centerPoint': {'defaultXPos': size['centre'][0], 'defaultYPos': size['centre'][1]},
            'tileNamePrefix': m['tileNamePrefix']}})
        if m['dataLocation'] not in done:
            done.add(m['dataLocation'])
            on = [i for i in range(len(stations)) if m['id'] in maps_of[i]]
            files[m['dataLocation'] + 'stationcoords.dat'] = short(len(on)) + b''.join(
                short(i) + short(stations[i]['x']) + short(stations[i]['y']) for i in on)
        # TileView names tile (row, col) "<prefix>_500_<row * floor + col>.png" for row 0..floor2 and
        # col 0..floor, with floor = 1 + halfWidth / 400 and floor2 = 1 + halfHeight / 400
        floor, floor2 = 1 + size['halfWidth'] // TILE, 1 + size['halfHeight'] // TILE
        for row in range(floor2 + 1):
            for col in range(floor + 1):
                name = '%s_500_%03d.png' % (m['tileNamePrefix'], row * floor + col)
                if name not in files:
                    files[name] = png(TILE, TILE, [m['tileColours'][(row + col) % 2]], [[0] * TILE] * TILE)
    files['configuration/views.json'] = (json.dumps(views, indent=2) + '\n').encode('utf-8')

    # line icons: "<R.string.line_icons>Line-Icon_<code>@2x.png", a filled circle in the line colour
    icons = [(ln.get('code', ln['name']), ln['colour']) for ln in lines]
    icons += [(i['code'], i['colour']) for i in net['extraIcons']]
    disc = [[1 if (x - 23.5) ** 2 + (y - 23.5) ** 2 <= 22 ** 2 else 0 for x in range(48)] for y in range(48)]
    for code, colour in icons:
        files['line_icons/Line-Icon_%s@2x.png' % code] = png(48, 48, ['#000000', colour], disc, [0, 255])
    return files


def main():
    out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, '..', 'src', 'main', 'assets')
    with open(os.path.join(HERE, 'network.json'), encoding='utf-8') as f:
        files = build(json.load(f))
    for name, content in sorted(files.items()):
        path = os.path.join(out, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(content)
    print('wrote %d files to %s' % (len(files), out))


if __name__ == '__main__':
    main()
