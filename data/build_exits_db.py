#!/usr/bin/env python3
"""Builds src/main/assets/databases/tube_exits.db (table TubeExits) from data/tube_exits.csv.

Station and line ids are stored one above their codes (station code, line index), as the
route detail queries them. ExitID is the exit number, or for an interchange (TypeID 1) the
line changed to."""
import csv, os, sqlite3

here = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(here, '..', 'src', 'main', 'assets', 'databases', 'tube_exits.db')
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute('PRAGMA page_size=512')
db.execute('CREATE TABLE TubeExits (FromID INTEGER, ToID INTEGER, TypeID INTEGER, Carriage INTEGER,'
           ' ExitID INTEGER, Name TEXT, LineID INTEGER)')
with open(os.path.join(here, 'tube_exits.csv')) as f:
    rows = [tuple(r) for r in csv.reader(f)][1:]
db.executemany('INSERT INTO TubeExits VALUES (?,?,?,?,?,?,?)', rows)
db.commit()
db.execute('VACUUM')
db.close()
